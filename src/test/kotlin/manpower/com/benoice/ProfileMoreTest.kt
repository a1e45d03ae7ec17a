/*
 * Launches the app with seeded data and checks the Profile tab, each More entry and its screen,
 * and signing out. It also checks the referral share, the notifications bell and the update check.
 * Each test empties the database and usually signs a new user in through TestSupport. startAtMore
 * and open tell the More list from an opened screen by whether the Apply for a Job entry and a
 * Back icon are showing. Activities the app starts are read back from Robolectric's shadows. The
 * profile test installs a synchronous WorkManager so that queued uploads can be counted.
 */
package manpower.com.benoice

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import manpower.com.benoice.TestSupport.hasText
import manpower.com.benoice.TestSupport.waitForText
import manpower.com.benoice.workers.FileUploadWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 5: the Profile tab, the More tab and the screens it opens, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ProfileMoreTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @After fun closeApps() = TestSupport.closeApps()
    /**
     * Cast to BenoiceApplication for its workerFactory.
     */
    private val app get() = ApplicationProvider.getApplicationContext<BenoiceApplication>()
    private val db get() = FirebaseDatabase.getInstance().reference

    private fun start() = launchApp()

    private fun put(path: String, value: Any) = runBlocking { db.child(path).setValue(value).await() }
    private fun backGone() = compose.onAllNodesWithContentDescription("Back").fetchSemanticsNodes().isEmpty()
    /**
     * The More list counts as back only when its first entry shows and no Back icon remains, so a
     * screen still closing doesn't count.
     */
    private fun waitForMore() = compose.waitUntil(10_000) { compose.hasText("Apply for a Job") && backGone() }

    private fun startAtMore(): ActivityScenario<MainActivity> = start().also {
        compose.waitForText("More")
        compose.onNodeWithText("More").performClick()
        waitForMore()
    }

    private fun open(entry: String, marker: String) {
        compose.onNodeWithText(entry).performScrollTo().performClick()
        // Both conditions are needed. For My Applications, the entry and the marker are the same
        // text, so only the Apply for a Job entry going away proves the screen opened.
        compose.waitUntil(10_000) { compose.hasText(marker) && !compose.hasText("Apply for a Job") }
    }

    @Test
    fun profileShowsTheUserAndSavesEdits() {
        TestSupport.resetFirebase()
        // Uses the app's worker factory and a synchronous executor, so enqueued uploads can be
        // looked up right after the save.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setWorkerFactory(app.workerFactory).setExecutor(SynchronousExecutor()).build()
        )
        val email = TestSupport.uniqueEmail()
        // The extra fields are stored in the user's record beside name, email and phone.
        val uid = TestSupport.signedInUser(email = email, extra = mapOf("dob" to "05/03/1990", "gender" to "Female", "bio" to "Welder"))
        val scenario = start()
        compose.waitForText("Profile")
        compose.onNodeWithText("Profile").performClick()
        // Once the bio shows, the record has loaded, and the other fields are checked at once.
        compose.waitForText("Welder")
        listOf("Asha Rao", email, "9876543210", "05/03/1990", "Female").forEach { assertTrue(it, compose.hasText(it)) }

        compose.onNodeWithText("Edit Profile").performScrollTo().performClick()
        // Fields are found by their current text, so each is located through the value the record
        // gave it.
        compose.onNodeWithText("Welder").performScrollTo().performTextReplacement("Crane operator")
        compose.onNodeWithText("05/03/1990").performScrollTo().performTextReplacement("12/12/1992")
        // Change Photo starts an activity for result. The block below answers that request with
        // the Uri of a small temp file, as a picker would.
        compose.onNodeWithText("Change Photo").performScrollTo().performClick()
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        scenario.onActivity { a ->
            val shadow = shadowOf(a)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }

        // The session ends while editing: the save fails with the error and the form stays open.
        FirebaseAuth.getInstance().signOut()
        compose.onNodeWithText("Save").performScrollTo().performClick()
        compose.waitForText("User not logged in")
        assertTrue(compose.hasText("Save"))

        // The same email and password sign back into the same account, so the retry writes to the
        // same uid.
        runBlocking { FirebaseAuth.getInstance().signInWithEmailAndPassword(email, TestSupport.PASSWORD).await() }
        compose.onNodeWithText("Save").performScrollTo().performClick()
        compose.waitForText("Profile updated successfully")
        // Edit Profile showing again means the form closed after saving.
        compose.waitForText("Edit Profile")
        val user = runBlocking { db.child("users/$uid").get().await() }
        assertEquals("Crane operator", user.child("bio").value)
        assertEquals("12/12/1992", user.child("dob").value)
        // Work is tagged with FileUploadWorker's class name. One entry means exactly one upload
        // was queued across the failed and the successful save.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(FileUploadWorker::class.java.name).get().size)
    }

    @Test
    fun profileOfAUserWithNoRecordSaysSo() {
        TestSupport.resetFirebase()
        // The account has no /users record. Creating it also signs it in.
        runBlocking { FirebaseAuth.getInstance().createUserWithEmailAndPassword(TestSupport.uniqueEmail(), TestSupport.PASSWORD).await() }
        start()
        compose.waitForText("Profile")
        compose.onNodeWithText("Profile").performClick()
        compose.waitForText("No profile found for this account.")
    }

    @Test
    fun moreTabEntriesOpenTheirScreensAndSignOut() {
        TestSupport.resetFirebase()
        TestSupport.signedInUser()
        val scenario = startAtMore()
        // Pairs each More entry with text that shows once its screen is open.
        listOf(
            "Apply for a Job" to "Apply for Job", "My Applications" to "My Applications",
            "Freelance" to "No dates posted yet.", "History" to "No history found...",
            "Notifications" to "No notifications yet.", "About Us" to "Our Story",
            "Terms & Conditions" to "Data Usage & Privacy", "Refer a Friend" to "Invite Friends",
            "Check for Updates" to "Your app is up to date."
        ).forEach { (entry, marker) ->
            open(entry, marker)
            // Uses the activity's back dispatcher, as the system Back button would, not the
            // on-screen Back icon that aboutAndPolicyOpenAndBackReturns taps.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitForMore()
        }
        // No reactions to any application: the bell is not marked.
        assertTrue(compose.onAllNodesWithContentDescription("Unread notifications").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("Sign Out").performScrollTo().performClick()
        compose.waitForText("Sign up")
    }

    @Test
    fun aboutAndPolicyOpenAndBackReturns() {
        TestSupport.resetFirebase()
        TestSupport.signedInUser()
        startAtMore()
        for ((entry, marker) in listOf("About Us" to "Our Story", "Terms & Conditions" to "Data Usage & Privacy")) {
            open(entry, marker)
            compose.onNodeWithContentDescription("Back").performClick()
            waitForMore()
        }
    }

    @Test
    fun referAFriendSharesTheInvitationFromResources() {
        TestSupport.resetFirebase()
        TestSupport.signedInUser()
        startAtMore()
        open("Refer a Friend", "Invite Friends")
        compose.onNodeWithText("Invite Friends").performClick()
        // The next recorded started activity must be the share chooser.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the send intent under EXTRA_INTENT.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The expected text comes from the same string resource, filled with the app name and
        // package name.
        val text = app.getString(R.string.refer_friend_message, app.getString(R.string.app_name), app.packageName)
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun notificationsListReactionsAndFreelanceDatesFromTheBell() {
        TestSupport.resetFirebase()
        val uid = TestSupport.signedInUser()
        // The reaction is stored in the application's status map under a partner key. The bell
        // must then show the unread marker.
        val reaction = mapOf("partnerName" to "Acme Corp", "status" to "Shortlisted", "timestamp" to 1_700_000_000_000L)
        put("all_applications/app1", mapOf("id" to "app1", "userId" to uid, "jobProfile" to "Driver", "status" to mapOf("p1" to reaction)))
        // The notifications list shows this as Freelance date posted.
        put("users/$uid/freelanceDates/d1", mapOf("id" to "d1", "freelanceDate" to 1_800_000_000_000L))
        start()
        compose.waitUntil(10_000) {
            compose.onAllNodesWithContentDescription("Unread notifications").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithContentDescription("Notifications").performClick()
        compose.waitForText("Acme Corp: Shortlisted")
        assertTrue(compose.hasText("Driver") && compose.hasText("Freelance date posted"))
        // Tapping a reaction opens that application's status screen.
        compose.onNodeWithText("Acme Corp: Shortlisted").performClick()
        compose.waitForText("Application Status")
    }

    @Test
    fun updateCheckShowsTheNewerVersionAndDownloadsIt() {
        TestSupport.resetFirebase()
        TestSupport.signedInUser()
        // versionCode is stored as a string. The screen must show the versionName, the notes and
        // the size.
        put("app_updates/benoice", mapOf(
            "versionCode" to "2", "versionName" to "2.0.1", "releaseNotes" to "Faster search",
            "size" to "14 MB", "downloadUrl" to "https://example.com/benoice.apk", "timestamp" to 1L
        ))
        startAtMore()
        open("Check for Updates", "Version 2.0.1")
        assertTrue(compose.hasText("Faster search") && compose.hasText("Size: 14 MB"))
        // Download opens the stored downloadUrl with an ACTION_VIEW intent.
        compose.onNodeWithText("Download").performClick()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.com/benoice.apk", view.dataString)
    }
}
