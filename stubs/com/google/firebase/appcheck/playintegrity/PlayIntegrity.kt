// Stand-in for the Play Integrity provider of Firebase App Check (not served here): a marker
// factory that FirebaseAppCheck accepts.
package com.google.firebase.appcheck.playintegrity

import com.google.firebase.appcheck.AppCheckProviderFactory

class PlayIntegrityAppCheckProviderFactory private constructor() : AppCheckProviderFactory {
    companion object {
        private val instance = PlayIntegrityAppCheckProviderFactory()
        @JvmStatic fun getInstance() = instance
    }
}
