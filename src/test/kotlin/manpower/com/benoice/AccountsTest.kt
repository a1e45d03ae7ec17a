package manpower.com.benoice

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import manpower.com.benoice.TestSupport.hasText
import manpower.com.benoice.TestSupport.waitForText
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.repository.AuthRepositoryImpl
import manpower.com.benoice.ui.screens.PasswordStrength
import manpower.com.benoice.ui.screens.SignupViewModel
import manpower.com.benoice.workers.FileUploadWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Accounts and the home shell, from the app's start: welcome, sign up, log in, reset, splash, home, sign out. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<BenoiceApplication>()
    private val auth get() = FirebaseAuth.getInstance()

    @Before fun reset() = TestSupport.resetFirebase()

    // A main-looper message dropped at a test's end can stall Compose's global snapshot applier for
    // the rest of the JVM: drain the looper after each test.
    @After fun closeApps() = TestSupport.closeApps()

    /** Applies state written outside Compose (activity results, platform dialogs) as that applier would, should it be stalled. */
    private fun applyWrites() {
        ShadowLooper.idleMainLooper()
        Snapshot.sendApplyNotifications()
    }

    private fun signedOutUser(role: String = "user") = TestSupport.uniqueEmail().also {
        TestSupport.signedInUser(email = it, role = role); auth.signOut()
    }

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /** Presses Back and tells whether the activity finished. */
    private fun ActivityScenario<MainActivity>.backFinishes(): Boolean {
        var finishing = false
        onActivity { it.onBackPressedDispatcher.onBackPressed(); finishing = it.isFinishing }
        compose.waitForIdle()
        return finishing
    }

    private fun repo() = AuthRepositoryImpl(auth, FirebaseDatabase.getInstance(), FirebaseStorage.getInstance(), WorkManager.getInstance(app), app)

    @Suppress("UNCHECKED_CAST")
    private fun user(uid: String) = runBlocking { FirebaseDatabase.getInstance().getReference("users/$uid").get().await().value as Map<String, Any?> }

    @Test
    fun welcomeButtonsOpenLoginAndSignup() {
        launchApp().use { scenario ->
            compose.waitForText("Sign up")
            compose.onNodeWithText("Login").performClick()
            compose.waitForText("Login to your account")
            assertFalse(scenario.backFinishes())
            compose.waitForText("Sign up")
            compose.onNodeWithText("Sign up").performClick()
            compose.waitForText("Create Account")
        }
    }

    @Test
    fun signUpCreatesUserQueuesPhotoAndLandsHome() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setWorkerFactory(app.workerFactory).setExecutor(SynchronousExecutor()).build())
        val taken = signedOutUser()
        val email = TestSupport.uniqueEmail()
        val photo = File(app.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        launchApp().use { scenario ->
            compose.waitForText("Sign up")
            compose.onNodeWithText("Sign up").performClick()
            compose.waitForText("Create Account")

            click("Select Profile Photo")
            scenario.onActivity {
                val request = shadowOf(it).nextStartedActivityForResult
                assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
                shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            }
            applyWrites()
            compose.onNodeWithText("Full Name").performTextInput("Ravi Kumar")
            compose.onNodeWithText("Email").performTextInput(taken)
            compose.onNodeWithText("Phone Number").performTextInput("9123456780")
            compose.onNodeWithText("Password").performTextInput("abcdefgh")
            compose.waitForText("Password strength: Weak")
            compose.onNodeWithText("Password").performTextInput("1A!")
            compose.waitForText("Password strength: Very Strong")
            compose.onNodeWithContentDescription("Show password").performClick()
            compose.waitForText("abcdefgh1A!")
            compose.onNodeWithText("Date of Birth").performScrollTo().performClick()
            compose.waitForIdle()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
                updateDate(1995, 4, 17)
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            applyWrites()
            compose.waitForText("17/05/1995")
            click("Female")

            // An address in use shows the error and stays on the form.
            click("Sign Up")
            compose.waitForText("already in use", substring = true)
            assertTrue(compose.hasText("Create Account"))

            compose.onNodeWithText(taken).performTextReplacement(email)
            click("Sign Up")
            compose.waitForText("Registration Successful")
            assertTrue(compose.hasText("Feed"))
            val uid = auth.currentUser!!.uid
            val record = user(uid)
            assertEquals(mapOf("name" to "Ravi Kumar", "email" to email, "phone" to "9123456780", "dob" to "17/05/1995",
                "gender" to "Female", "role" to "user"), record - "imageUrl")

            val work = WorkManager.getInstance(app).getWorkInfosByTag(FileUploadWorker::class.java.name).get().single()
            WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
            // The worker is a CoroutineWorker, so it finishes off the main thread.
            var state = work.state
            for (i in 1..100) {
                ShadowLooper.idleMainLooper()
                state = WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state
                if (state.isFinished) break
                Thread.sleep(50)
            }
            assertEquals(WorkInfo.State.SUCCEEDED, state)
            val url = user(uid)["imageUrl"] as String
            assertTrue(url, url.startsWith("file:") && Uri.parse(url).path!!.let { File(it).readBytes().contentEquals(byteArrayOf(1, 2, 3)) })
        }
    }

    // The login form has no scrolling: on Robolectric's default 470dp-high screen its button lies below the window.
    @Test @Config(qualifiers = "w411dp-h891dp")
    fun logInNeedsBothFieldsRefusesWrongPasswordAndReachesHome() {
        val email = signedOutUser()
        launchApp().use {
            compose.waitForText("Sign up")
            compose.onNodeWithText("Login").performClick()
            compose.waitForText("Login to your account")
            compose.onNodeWithText("Login").assertIsNotEnabled()
            compose.onNodeWithText("Enter Email").performTextInput(email)
            compose.onNodeWithText("Login").assertIsNotEnabled()
            compose.onNodeWithText("Enter Password").performTextInput("wrong-password")
            compose.onNodeWithText("Login").assertIsEnabled().performClick()
            compose.waitForText("The supplied auth credential", substring = true)
            assertNull(auth.currentUser)

            compose.onNodeWithText("Enter Password").performTextReplacement(TestSupport.PASSWORD)
            compose.onNodeWithText("Login").performClick()
            compose.waitForText("Feed")
            assertEquals("Login Successful", ShadowToast.getTextOfLatestToast())
            assertEquals(email, auth.currentUser!!.email)
        }
    }

    @Test
    fun resetPasswordDialogSendsMailOrShowsError() {
        val email = signedOutUser()
        launchApp().use {
            compose.waitForText("Sign up")
            compose.onNodeWithText("Login").performClick()
            compose.waitForText("Forgot Password?")
            compose.onNodeWithText("Forgot Password?").performClick()
            compose.waitForText("Reset Password")
            compose.onNodeWithText("Enter your email").performTextInput("nobody@example.com")
            compose.onNodeWithText("Send").performClick()
            compose.waitForText("There is no user record", substring = true)
            assertTrue(compose.hasText("Reset Password"))

            compose.onNodeWithText("nobody@example.com").performTextReplacement(email)
            compose.onNodeWithText("Send").performClick()
            compose.waitUntil(10_000) { !compose.hasText("Reset Password") }
            assertEquals("Password reset email sent.", ShadowToast.getTextOfLatestToast())
            assertEquals(listOf(email), auth.sentPasswordResetEmails.filter { it == email })
        }
    }

    @Test
    fun splashRoutesSignedOutToWelcomeAndSignedInToHome() {
        launchApp().use { scenario ->
            compose.waitForText("Sign up")
            assertTrue(scenario.backFinishes())
        }
        TestSupport.signedInUser()
        launchApp().use {
            compose.waitForText("Feed")
            assertFalse(compose.hasText("Sign up") || compose.hasText("Please Wait..."))
        }
    }

    @Test
    fun homeShellTopBarTabsAndBack() {
        TestSupport.signedInUser()
        launchApp().use { scenario ->
            compose.waitForText("Feed")
            assertTrue(compose.hasText("Benoice"))
            compose.onNodeWithContentDescription("Notifications").assertExists()
            compose.onNodeWithText("Profile").performClick()
            compose.waitForText("Edit Profile")
            compose.onNodeWithText("More").performClick()
            compose.waitForText("Sign Out")
            assertFalse(compose.hasText("Edit Profile"))
            assertFalse(scenario.backFinishes())
            compose.waitUntil(10_000) { !compose.hasText("Sign Out") }
            assertTrue(scenario.backFinishes())
        }
    }

    @Test
    fun signOutFromMoreReturnsToWelcome() {
        TestSupport.signedInUser()
        launchApp().use { scenario ->
            compose.waitForText("More")
            compose.onNodeWithText("More").performClick()
            click("Sign Out")
            compose.waitForText("Sign up")
            assertNull(auth.currentUser)
            assertTrue(scenario.backFinishes())
        }
    }

    @Test
    fun passwordStrengthBands() {
        val model = SignupViewModel(repo())
        mapOf(
            "Ab1!xyz" to PasswordStrength.NONE,
            "abcdefgh" to PasswordStrength.WEAK,
            "abcdefg1" to PasswordStrength.MEDIUM,
            "Abcdefg1" to PasswordStrength.STRONG,
            "Abcdef1!" to PasswordStrength.VERY_STRONG
        ).forEach { (password, band) ->
            model.onPasswordChange(password)
            assertEquals(password, band, model.passwordStrength.value)
        }
    }

    @Test
    fun logInRefusesWrongPasswordAndNonUserRole() = runBlocking {
        val email = signedOutUser()
        assertTrue(repo().firebaseSignIn(email, "not-it") is Response.Failure)
        assertNull(auth.currentUser)

        val partner = signedOutUser(role = "partner")
        val refused = repo().firebaseSignIn(partner, TestSupport.PASSWORD)
        assertEquals("This is not a user account.", (refused as Response.Failure).e.message)
        assertNull(auth.currentUser)
    }
}
