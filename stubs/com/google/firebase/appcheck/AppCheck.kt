// Stand-in for Firebase App Check (not served here): it only keeps the installed provider factory;
// no tokens are made or checked.
package com.google.firebase.appcheck

import com.google.firebase.Firebase

interface AppCheckProviderFactory

class FirebaseAppCheck internal constructor() {
    private var providerFactory: AppCheckProviderFactory? = null

    fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {
        providerFactory = factory
    }
}

private val appCheckInstance = FirebaseAppCheck()

val Firebase.appCheck: FirebaseAppCheck get() = appCheckInstance
