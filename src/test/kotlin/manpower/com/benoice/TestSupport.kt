package manpower.com.benoice

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

/** Shared test set-up over the Firebase stand-ins: one tree and one account list per test JVM. */
object TestSupport {
    const val PASSWORD = "Secret#123"

    internal val launched = mutableListOf<androidx.test.core.app.ActivityScenario<MainActivity>>()

    /**
     * Ends the apps this test started and runs what is left on the main looper: a running app's
     * listeners, or a pending message, would stall Compose in later tests.
     */
    fun closeApps() {
        launched.filter { it.state != androidx.lifecycle.Lifecycle.State.DESTROYED }.forEach { it.close() }
        launched.clear()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
    }

    fun resetFirebase() {
        launched.clear() // an earlier test's apps ended with its activity environment
        FirebaseAuth.getInstance().signOut()
        runBlocking { FirebaseDatabase.getInstance().reference.removeValue().await() }
    }

    fun uniqueEmail(prefix: String = "user") = "$prefix-${UUID.randomUUID().toString().take(8)}@example.com"

    /** Creates an account with a /users/<uid> record (role "user" unless given) and leaves it signed in. */
    fun signedInUser(
        name: String = "Asha Rao",
        email: String = uniqueEmail(),
        role: String = "user",
        extra: Map<String, Any> = emptyMap()
    ): String = runBlocking {
        val uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD).await().user!!.uid
        FirebaseDatabase.getInstance().getReference("users").child(uid)
            .setValue(mapOf("name" to name, "email" to email, "phone" to "9876543210", "role" to role) + extra).await()
        uid
    }

    fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
        waitUntil(timeoutMs) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

    fun SemanticsNodeInteractionsProvider.hasText(text: String, substring: Boolean = false) =
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
}

/** Starts the launcher activity the way Android does; set up the database and sign-in first. */
fun launchApp(): androidx.test.core.app.ActivityScenario<MainActivity> =
    androidx.test.core.app.ActivityScenario.launch(MainActivity::class.java).also { TestSupport.launched += it }
