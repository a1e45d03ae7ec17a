/*
 * Drives the app under Robolectric to check posting and deleting freelance availability dates, the
 * history screen, and the history view model on its own. Each test empties the database and signs
 * a new user in through TestSupport, then seeds records with put. UI tests then launch
 * MainActivity and reach a screen from the More tab through openFromMore. Reads and writes use the
 * same shared FirebaseDatabase instance as the app, so a test can both feed the screens and check
 * what they stored.
 */
package manpower.com.benoice

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.google.firebase.database.FirebaseDatabase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import manpower.com.benoice.TestSupport.hasText
import manpower.com.benoice.TestSupport.waitForText
import manpower.com.benoice.ui.screens.HistoryViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Issue 8: freelance availability dates and the history, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class FreelanceHistoryTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Runs after every test, pass or fail, so a still-running app can't stall Compose in the next
     * one.
     */
    @After fun closeApps() = TestSupport.closeApps()
    private val db get() = FirebaseDatabase.getInstance().reference

    private fun start() = launchApp()

    /**
     * Blocks until the write task completes, so the data is stored before the app starts or the
     * next step reads it.
     */
    private fun put(path: String, value: Any) = runBlocking { db.child(path).setValue(value).await() }
    private fun dates(uid: String) = runBlocking { db.child("users/$uid/freelanceDates").get().await() }.children.toList()
    /**
     * Keeps the current time of day: day(10) is ten days ahead, and day(-20) is twenty days back.
     */
    private fun day(offset: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }
    /**
     * Weekday, month name and day, with no year or time, in the default locale. This is the form
     * the freelance list is checked against.
     */
    private fun label(d: Date) = SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(d)
    /**
     * fetchSemanticsNode fails unless exactly one node matches, so each label must appear once on
     * screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
    private fun waitForToast(text: String) = compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Returns only once marker shows, so callers act on a screen that has loaded its data. The
     * entry is scrolled to first because the More list can run past the screen.
     */
    private fun openFromMore(entry: String, marker: String) {
        start()
        compose.waitForText("More")
        compose.onNodeWithText("More").performClick()
        compose.waitForText(entry)
        compose.onNodeWithText(entry).performScrollTo().performClick()
        compose.waitForText(marker)
    }

    private fun pickInDialog(c: Calendar) {
        compose.waitUntil(10_000) { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // minDate is set when the dialog is built, slightly before this check runs, so a
            // minute's margin is allowed. A minDate of yesterday fails the check.
            assertTrue("past days selectable", datePicker.minDate >= System.currentTimeMillis() - 60_000)
            updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the date card and both listed dates fit
    fun freelanceDatesArePostedListedNewestFirstAndDeletedAfterConfirmation() {
        TestSupport.resetFirebase()
        val uid = TestSupport.signedInUser()
        val later = day(10)
        // Written straight to the tree with its id equal to its key, like the records the app
        // writes.
        put("users/$uid/freelanceDates/seed", mapOf("id" to "seed", "freelanceDate" to later.timeInMillis))
        // Waiting for the seed's label ensures the list has loaded before Post is tried.
        openFromMore("Freelance", label(later.time))
        compose.onNodeWithText("Post").performClick()
        waitForToast("Please select a date first")

        val picked = day(3)
        compose.onNodeWithText("Select date").performClick()
        pickInDialog(picked)
        compose.onNodeWithText("Post").performClick()
        waitForToast("Date posted successfully")
        compose.waitForText(label(picked.time))
        // single fails unless the post added exactly one record beside the seed.
        val saved = dates(uid).single { it.key != "seed" }
        assertEquals(saved.key, saved.child("id").value)
        // Compared as labels, so only the picked day matters, not the stored time of day.
        assertEquals(label(picked.time), label(Date(saved.child("freelanceDate").value as Long)))
        // The seed, ten days ahead, must be drawn above the date three days ahead.
        assertTrue("newest first", top(label(later.time)) < top(label(picked.time)))

        // Index 0 is the first delete button in tree order. The final assertion shows that it
        // belongs to the seed, listed at the top.
        compose.onAllNodesWithContentDescription("Delete")[0].performClick()
        compose.waitForText("Delete Date")
        compose.onNodeWithText("Cancel").performClick()
        compose.waitUntil(10_000) { !compose.hasText("Delete Date") }
        // Cancel must leave both records stored.
        assertEquals(2, dates(uid).size)
        compose.onAllNodesWithContentDescription("Delete")[0].performClick()
        compose.waitForText("Delete Date")
        compose.onNodeWithText("Delete").performClick()
        waitForToast("Date deleted successfully")
        compose.waitUntil(10_000) { !compose.hasText(label(later.time)) }
        assertEquals(listOf(saved.key), dates(uid).map { it.key })
    }

    @Test
    fun historyShowsEndedRegistrationsAndFreelanceDatesAndBackReturns() {
        TestSupport.resetFirebase()
        val uid = TestSupport.signedInUser()
        // Both dates are plain dd/MM/yyyy strings, and the history must show them as stored.
        put("candidates/c1", mapOf(
            "id" to "c1", "candidateId" to uid, "siteName" to "Metro Depot",
            "joiningDate" to "10/01/2023", "releaseDate" to "30/06/2023"
        ))
        val worked = day(-20).time
        put("users/$uid/freelanceDates/f1", mapOf("id" to "f1", "freelanceDate" to worked.time))
        openFromMore("History", "Site: Metro Depot")
        // The history lists the freelance date as day, month name and year, not the weekday label
        // of the freelance screen.
        listOf(
            "Joined On: 10/01/2023", "Released On: 30/06/2023",
            "Date: " + SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(worked)
        ).forEach { assertTrue(it, compose.hasText(it)) }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("Apply for a Job")
    }

    @Test
    fun aCurrentRegistrationStaysOutOfTheHistoryAndALeftHistoryStopsListening() {
        TestSupport.resetFirebase()
        val uid = TestSupport.signedInUser()
        put("candidates/now", mapOf("candidateId" to uid, "siteName" to "Current Site", "joiningDate" to "01/01/2024"))
        // This record is ended by deletedDate alone, with no releaseDate, and still counts as
        // past.
        put("candidates/gone", mapOf(
            "candidateId" to uid, "siteName" to "Closed Site", "joiningDate" to "01/01/2022", "deletedDate" to "01/01/2023"
        ))
        // The store plays the screen's part, so clearing it ends the view model as leaving the
        // screen would.
        val store = ViewModelStore()
        val history = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[HistoryViewModel::class.java]
        // Runs the queued main-looper work so the first load has arrived before the check.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Closed Site"), history.pastRegistrations.value.map { it.siteName })
        // Cleared as when its screen is left: later changes no longer reach it.
        store.clear()
        // Both writes would change the lists if the view model still listened: a new ended
        // registration and a freelance date two days back.
        put("candidates/gone2", mapOf("candidateId" to uid, "siteName" to "Old Site", "deletedDate" to "01/01/2023"))
        put("users/$uid/freelanceDates/f1", mapOf("id" to "f1", "freelanceDate" to day(-2).timeInMillis))
        ShadowLooper.idleMainLooper()
        // After idling, the list still holds only the value from before the clear, and no
        // freelance date arrives.
        assertEquals(listOf("Closed Site"), history.pastRegistrations.value.map { it.siteName })
        assertTrue(history.freelanceDates.value.isEmpty())
    }
}
