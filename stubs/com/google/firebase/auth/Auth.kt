// Stand-in for Firebase Authentication (not served here): email/password accounts kept in memory
// for the process (none built in), sign-up, sign-in with a password check, sign-out, the current
// user, auth state listeners, and password reset mails, which are recorded in
// sentPasswordResetEmails instead of being sent.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

open class FirebaseAuthException(message: String) : FirebaseException(message)
class FirebaseAuthUserCollisionException(message: String) : FirebaseAuthException(message)
class FirebaseAuthInvalidCredentialsException(message: String) : FirebaseAuthException(message)
class FirebaseAuthInvalidUserException(message: String) : FirebaseAuthException(message)

/**
 * This stub keeps only uid and email, while Firebase's FirebaseUser also carries a display name,
 * tokens and more.
 */
class FirebaseUser internal constructor(val uid: String, val email: String)

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val accounts = HashMap<String, Pair<FirebaseUser, String>>() // lower-case email -> user, password
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()
    private val sent = ArrayList<String>()

    @Volatile var currentUser: FirebaseUser? = null
        private set
    val sentPasswordResetEmails: List<String> get() = synchronized(this) { sent.toList() }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val user = synchronized(this) {
            val key = accountKey(email, password)
            if (key in accounts) return Tasks.forException(FirebaseAuthUserCollisionException("The email address is already in use by another account."))
            val uid = (1..28).map { ALPHANUMERIC[Random.nextInt(ALPHANUMERIC.length)] }.joinToString("")
            FirebaseUser(uid, email).also { accounts[key] = it to password }
        }
        return signIn(user)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = synchronized(this) { accounts[accountKey(email, password)] }
        if (account == null || account.second != password) {
            return Tasks.forException(FirebaseAuthInvalidCredentialsException("The supplied auth credential is incorrect, malformed or has expired."))
        }
        return signIn(account.first)
    }

    fun signOut() = changeUser(null)

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    fun sendPasswordResetEmail(email: String): Task<Void?> = synchronized(this) {
        if (email.lowercase() !in accounts) {
            Tasks.forException(FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier."))
        } else {
            sent.add(email)
            Tasks.forResult(null)
        }
    }

    private fun accountKey(email: String, password: String): String {
        require(email.isNotEmpty() && password.isNotEmpty()) { "Given String is empty or null" }
        return email.lowercase()
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        changeUser(user)
        // The task is already complete when returned, and listeners have run during the call.
        // Firebase completes it later and notifies listeners on the main thread.
        return Tasks.forResult(AuthResult(user))
    }

    private fun changeUser(user: FirebaseUser?) {
        currentUser = user
        listeners.forEach { it.onAuthStateChanged(this) }
    }

    companion object {
        private const val ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        private val instance = FirebaseAuth()
        @JvmStatic fun getInstance() = instance
    }
}
