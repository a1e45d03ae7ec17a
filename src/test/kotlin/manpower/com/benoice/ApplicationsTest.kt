package manpower.com.benoice

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Applying for a job, my applications and the application status detail, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class ApplicationsTest {
    @get:Rule val compose = createEmptyComposeRule()
    @After fun closeApps() = TestSupport.closeApps()
    private val app get() = ApplicationProvider.getApplicationContext<BenoiceApplication>()
    private val acme = "acme" + "A".repeat(24)
    private val globex = "globex" + "G".repeat(22)

    @Before fun setUp() {
        TestSupport.resetFirebase()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setWorkerFactory(app.workerFactory).setExecutor(SynchronousExecutor()).build())
    }

    private fun read(path: String) = runBlocking { FirebaseDatabase.getInstance().getReference(path).get().await().value }
    private fun write(path: String, value: Any?) = runBlocking { FirebaseDatabase.getInstance().getReference(path).setValue(value).await() }
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun back(scenario: ActivityScenario<MainActivity>) = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    private fun pullToRefresh() = compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
    private fun chatId(appId: String, a: String, b: String) = listOf(a, b).sorted().let { "${appId}_${it[0]}_${it[1]}" }

    private fun openFromMore(entry: String): ActivityScenario<MainActivity> = launchApp().also {
        compose.waitForText("More")
        click("More")
        compose.waitForText(entry)
        click(entry)
    }

    private fun application(id: String, uid: String, profile: String, status: Map<String, Any> = emptyMap(), chosen: String? = null) =
        write("all_applications/$id", mapOf("id" to id, "userId" to uid, "jobProfile" to profile, "preferredLocation" to "Alwar",
            "submissionTimestamp" to "1700000000000", "status" to status, "chosenPartnerId" to chosen))

    private fun reaction(name: String) = mapOf("partnerName" to name, "status" to "Interested", "timestamp" to 1L)

    private fun pick(field: String, option: String) {
        click(field)
        compose.waitForText(option)
        click(option)
        compose.waitUntil { compose.onAllNodesWithText(option).fetchSemanticsNodes().size == 1 }
    }

    /** Fills every part of the form but the resume: the choices, 2 years of experience and one skill. */
    private fun fillForm() {
        pick("Job Profile *", "Gardener")
        pick("State *", "Rajasthan")
        pick("Preferred Location *", "Alwar")
        pick("Education *", "Graduation")
        compose.onNodeWithText("Work Experience (years) *").performTextInput("2")
        compose.onNodeWithText("Add skill").performTextInput("Pruning")
        click("+")
    }

    /** Answers the GetContent picker with a file:// image in the cache dir. */
    private fun pickResume(scenario: ActivityScenario<MainActivity>) {
        val picked = File(app.cacheDir, "picked/resume.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(7, 8, 9)) }
        click("Upload Marksheet (Img) *")
        scenario.onActivity {
            val shadow = shadowOf(it)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        compose.waitForText("File: resume.png")
    }

    @Test
    fun applySavesTheApplicationQueuesTheResumeAndOpensMyApplications() {
        val uid = TestSupport.signedInUser(name = "Asha Rao", email = "asha-apply@example.com")
        val scenario = openFromMore("Apply for a Job")
        compose.waitForText("Asha Rao")
        assertTrue(compose.hasText("asha-apply@example.com") && compose.hasText("9876543210"))
        fillForm()
        pickResume(scenario)

        back(scenario)
        compose.waitForText("Discard changes?")
        click("Stay")
        assertFalse(compose.hasText("Discard changes?"))

        compose.onNodeWithText("Submit Application").assertIsEnabled().performClick()
        compose.waitForText("Your application has been submitted !")
        assertTrue(compose.hasText("Job Profile: Gardener"))
        val apps = read("all_applications") as Map<*, *>
        val id = apps.keys.single() as String
        val saved = apps[id] as Map<*, *>
        assertEquals(listOf(id, uid, "Gardener", "Rajasthan", "Alwar", "Graduation", "2", listOf("Pruning")),
            listOf("id", "userId", "jobProfile", "state", "preferredLocation", "education", "workExperience", "skills").map { saved[it] })
        assertEquals(saved, read("users/$uid/Applications/$id"))

        // The resume upload waits for a network; once it may run, its URL lands at both copies.
        val work = WorkManager.getInstance(app).getWorkInfosByTag(FileUploadWorker::class.java.name).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        compose.waitUntil(10_000) { read("users/$uid/Applications/$id/resumeUrl").toString().isNotEmpty() }
        val url = read("all_applications/$id/resumeUrl") as String
        assertEquals(url, read("users/$uid/Applications/$id/resumeUrl"))
        assertTrue(File(Uri.parse(url).path!!).readBytes().contentEquals(byteArrayOf(7, 8, 9)))
    }

    @Test
    fun submitIsEnabledOnlyForAValidFormAndAFailedSaveShowsTheSnackbar() {
        TestSupport.signedInUser()
        val scenario = openFromMore("Apply for a Job")
        compose.waitForText("Personal Information")
        val submit = compose.onNodeWithText("Submit Application")
        submit.assertIsNotEnabled()
        fillForm()
        submit.assertIsNotEnabled() // no resume yet
        pickResume(scenario)
        submit.assertIsEnabled()
        compose.onNodeWithText("Work Experience (years) *").performTextReplacement("two")
        compose.waitForText("Enter the number of years, e.g. 2")
        submit.assertIsNotEnabled()
        compose.onNodeWithText("Work Experience (years) *").performTextReplacement("3")
        submit.assertIsEnabled()
        click("x") // the only skill
        submit.assertIsNotEnabled()
        compose.onNodeWithText("Add skill").performTextInput("Pruning")
        click("+")
        submit.assertIsEnabled()

        FirebaseAuth.getInstance().signOut()
        submit.performClick()
        compose.waitForText("Error submitting application")
        assertTrue(compose.hasText("Apply for Job"))
        assertEquals(null, read("all_applications"))
    }

    @Test
    fun myApplicationsListsTheUsersApplicationsWithReactionsAndOpensChatAndDetail() {
        val email = TestSupport.uniqueEmail()
        val uid = TestSupport.signedInUser(email = email)
        application("app1", uid, "Gardener", mapOf(acme to reaction("Acme"), globex to reaction("Globex")), chosen = acme)
        application("app2", uid, "Pantry")
        application("app3", "someoneElse" + "X".repeat(17), "Production")
        val scenario = openFromMore("My Applications")
        compose.waitForText("Job Profile: Gardener")
        assertTrue(compose.hasText("Job Profile: Pantry") && !compose.hasText("Job Profile: Production"))
        assertTrue(compose.hasText("2 employers reacted so far...") && compose.hasText("0 Employer reacted so far"))

        pullToRefresh()
        compose.waitForText("Job Profile: Pantry")

        // A failed load shows its error, and pulling again after signing back in lists the applications.
        FirebaseAuth.getInstance().signOut()
        pullToRefresh()
        compose.waitForText("User not logged in.")
        runBlocking { FirebaseAuth.getInstance().signInWithEmailAndPassword(email, TestSupport.PASSWORD).await() }
        pullToRefresh()
        compose.waitForText("Job Profile: Pantry")

        // Only the application with a chosen partner has the chat row; it opens the one canonical chat.
        assertEquals(1, compose.onAllNodesWithText("Chat with selected partner!").fetchSemanticsNodes().size)
        click("Chat with selected partner!")
        compose.waitForText("Acme")
        compose.waitUntil(10_000) { read("chats/${chatId("app1", uid, acme)}/participants/$uid") == true }
        back(scenario)

        compose.waitForText("Job Profile: Gardener")
        click("Job Profile: Gardener")
        compose.waitForText("Application Status")
    }

    @Test
    fun statusDetailShowsPartnersUnreadCountsAndChoosesAPartner() {
        val uid = TestSupport.signedInUser()
        application("app1", uid, "Gardener", mapOf(acme to reaction("Acme"), globex to reaction("Globex")))
        write("chats/${chatId("app1", uid, acme)}/unreadCounts/$uid", 3)
        val scenario = openFromMore("My Applications")
        compose.waitForText("Job Profile: Gardener")
        click("Job Profile: Gardener")
        compose.waitForText("Chat with Globex")
        assertTrue(compose.hasText("Chat with Acme") && compose.hasText("3 unread") && compose.hasText("0 unread"))

        compose.onAllNodesWithText("Choose partner")[0].performClick() // whichever comes first
        compose.waitForText("Chosen partner")
        val chosen = read("all_applications/app1/chosenPartnerId") as String
        assertEquals("Chosen", read("all_applications/app1/status/$chosen/status"))
        assertEquals(1, compose.onAllNodesWithText("Choose partner").fetchSemanticsNodes().size)
        assertTrue(compose.hasText("Status: Chosen"))

        // Each partner's chat entry opens that partner's canonical chat.
        click("Chat with Globex")
        compose.waitUntil(10_000) { read("chats/${chatId("app1", uid, globex)}/participants/$uid") == true }
        back(scenario)
        compose.waitForText("Chat with Acme")

        // Pull to refresh reads the application again: a new reaction, then it is no longer the user's.
        write("all_applications/app1/status/partnerC" + "C".repeat(20), reaction("Initech"))
        pullToRefresh()
        compose.waitForText("Chat with Initech")
        write("all_applications/app1/userId", "someoneElse" + "X".repeat(17))
        pullToRefresh()
        compose.waitForText("User does not have permission to view this application.", substring = true)

        back(scenario)
        application("app2", uid, "Pantry")
        compose.waitForText("Job Profile: Pantry")
        click("Job Profile: Pantry")
        compose.waitForText("No employer has reacted to this application yet.")
        write("all_applications/app2", null)
        pullToRefresh()
        compose.waitForText("Application not found.")
    }
}
