/*
 * Checks the Home Feed tab and FeedViewModel against data written straight into the Firebase
 * database: sites, users, partners, promotion sliders, placements and daily logs. The first three
 * tests launch the app and read the composed screen, including live updates written after it
 * appears. The remaining tests build a FeedViewModel by hand and wait on its uiState, cancelling
 * its scope when done. The database is reset before every test, and the tall screen qualifier
 * keeps the whole list composed so text far down can be found without scrolling.
 */
package manpower.com.benoice

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import manpower.com.benoice.TestSupport.hasText
import manpower.com.benoice.TestSupport.waitForText
import manpower.com.benoice.data.repository.AuthRepositoryImpl
import manpower.com.benoice.data.repository.FeedRepository
import manpower.com.benoice.ui.screens.FeedUiState
import manpower.com.benoice.ui.screens.FeedViewModel
import manpower.com.benoice.ui.screens.runSearch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Feed tab, the start tab of Home, over data in the database stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h3000dp") // tall enough that the whole feed list is composed
class FeedTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * One database instance shared by the helpers and by the view models built in withViewModel.
     */
    private val db = FirebaseDatabase.getInstance()
    private fun put(path: String, value: Any) = runBlocking { db.getReference(path).setValue(value).await() }
    /**
     * The salary key is left out entirely when salary is null, so such a site has no salary field
     * at all.
     */
    private fun site(id: String, name: String, address: String, partner: String, salary: String?, vararg offers: String) =
        put("sites/$id", mapOf("id" to id, "name" to name, "address" to address, "partnerName" to partner, "jobOffers" to offers.toList())
            + (salary?.let { mapOf("salary" to it) } ?: emptyMap()))
    /**
     * Takes the next started activity recorded by Robolectric and returns its data URL only for
     * ACTION_VIEW; each call consumes one intent, so each tap must be checked right after it.
     */
    private fun nextViewUrl(): String? = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        .nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Before fun reset() = TestSupport.resetFirebase()

    /** Sites, other users, partners, promotions, and for [uid] a placement with logs and slips plus a recent release. */
    private fun seed(uid: String) {
        // Two Pune sites with three offers between them and one Mumbai site with one offer; the
        // screen lists these as 3 Jobs and 1 Jobs.
        site("s1", "Alpha Plant", "Pune", "Acme", "12,000 - 15,000", "Driver", "Helper")
        // Lower-case driver still counts as a Driver offer; the searches and role totals rely on
        // this.
        site("s2", "Beta Yard", "Mumbai", "Bolt", "15000", "driver")
        site("s3", "Gamma Site", "Pune", "Cargo", "Negotiable", "Cook")
        put("users/u2", mapOf("name" to "Ravi", "role" to "user"))
        put("users/u3", mapOf("name" to "Boss", "role" to "partner"))
        // Two partners; the Employers card shows 2 until another is added.
        put("Partners", mapOf("p1" to mapOf("name" to "Acme"), "p2" to mapOf("name" to "Bolt")))
        put("promotions/top_slider/t1", mapOf("imageUrl" to "file:///none/top.png", "linkUrl" to "https://promo.example/top"))
        put("promotions/bottom_slider/b1", mapOf("imageUrl" to "file:///none/bottom.png", "linkUrl" to "https://promo.example/bottom"))
        put("candidates/c1", mapOf("id" to "c1", "candidateId" to uid, "siteName" to "Alpha Plant", "partnerName" to "Acme",
            "joiningDate" to "2024-04-01", "salarySlips" to mapOf("2024-04" to "https://slips.example/apr.pdf", "2024-05" to "https://slips.example/may.pdf")))
        // A release ten minutes back, in the local time format, counts as recent.
        val tenMinutesAgo = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis() - 600_000)
        put("candidates/c2", mapOf("id" to "c2", "candidateId" to uid, "siteName" to "Beta Yard", "partnerName" to "Bolt", "releaseDate" to tenMinutesAgo))
        // A placement with a deletedDate, and below one for another user; neither may appear on
        // this user's feed.
        put("candidates/c3", mapOf("id" to "c3", "candidateId" to uid, "siteName" to "Old Depot", "deletedDate" to "2024-01-01"))
        put("candidates/c4", mapOf("id" to "c4", "candidateId" to "u2", "siteName" to "Delta Dock"))
        // Rendered as "<date>: Present, overtime 2 h, rating 4"; missing fields show as 0.
        put("daily_logs/$uid/c1/2024-05-02", mapOf("status" to "Present", "overtime_hours" to 2, "performance_rating" to 4))
    }

    // Part 1: every FeedRepository flow reaches the tab from the start, and keeps listening.
    @Test
    fun repositoryFlowsShowOnTheFeedTabAndStayLive() {
        val uid = TestSupport.signedInUser(name = "Asha Rao")
        seed(uid)
        // launchApp returns a Closeable, so the app is closed even when an assertion fails.
        launchApp().use {
            compose.waitForText("Hello, Asha Rao")
            compose.waitUntil(5_000) { compose.hasText("2024-05-02: Present, overtime 2 h, rating 4") }
            for ((title, count) in listOf("Candidates" to "2", "Employers" to "2", "Active Sites" to "3"))
                // Title and count must sit in one merged node, so a stray number elsewhere cannot
                // match.
                compose.onNode(hasText(title) and hasText(count)).assertExists()
            compose.onNodeWithText("Alpha Plant").assertExists()
            compose.onNodeWithText("Released from Beta Yard").assertExists()
            assertFalse(compose.hasText("Old Depot") || compose.hasText("Delta Dock"))
            compose.onNodeWithContentDescription("Open https://promo.example/top").assertExists()
            compose.onNodeWithContentDescription("Open https://promo.example/bottom").assertExists()

            // Written after the screen is up, so each must reach it through a live listener.
            put("Partners/p3", mapOf("name" to "Cargo"))
            put("daily_logs/$uid/c1/2024-05-03", mapOf("status" to "Absent"))
            put("users/$uid/name", "Asha R")
            compose.waitForText("Hello, Asha R")
            // A log with only a status shows overtime and rating as 0.
            compose.waitForText("2024-05-03: Absent, overtime 0 h, rating 0")
            compose.onNode(hasText("Employers") and hasText("3")).assertExists()
        }
    }

    // Part 2: FeedViewModel's wiring: search, role details, and a partner sees no candidate dashboard.
    @Test
    fun partnerSearchesJobsAndSeesNoDashboard() {
        val uid = TestSupport.signedInUser(name = "Pat Partner", role = "partner")
        seed(uid)
        put("Partners/$uid", mapOf("name" to "Pat Partner"))
        launchApp().use {
            compose.waitForText("Hello, Pat Partner")
            compose.onNode(hasText("Active Sites") and hasText("3")).assertExists()
            // For a partner, none of the candidate dashboard sections are composed.
            assertFalse(compose.hasText("My Placements") || compose.hasText("Download Salary Slip") || compose.hasText("Recently Released"))

            compose.onNode(hasSetTextAction()).performTextInput("driver")
            compose.waitForText("Bolt")
            // "driver" matches offers regardless of case, so two sites match and the Cook-only
            // site does not.
            assertTrue(compose.hasText("Acme") && !compose.hasText("Cargo"))
            compose.onNode(hasText("Driver") and hasClickAction()).performClick() // the role chip, not a result card
            // Two sites offer Driver in either case.
            compose.waitForText("Sites offering Driver: 2")
            // The lower bound 12000 of the range and 15000 average to 13500; the Negotiable site
            // is skipped.
            compose.onNodeWithText("Average salary: \u20b913500").assertExists()

            // performTextInput appends, so the query becomes "driverzzz", which matches nothing.
            compose.onNode(hasSetTextAction()).performTextInput("zzz")
            compose.waitForText("No jobs found matching \"driverzzz\".")
            assertFalse(compose.hasText("Bolt"))
        }
    }

    // Part 3: the screen's taps: salary slip, promotions, EPFO and ESIC open their URLs; top locations show.
    @Test
    fun screenTapsOpenSlipPromotionsAndPortals() {
        val uid = TestSupport.signedInUser(name = "Asha Rao")
        seed(uid)
        launchApp().use {
            compose.waitForText("Download Salary Slip")
            for (t in listOf("Pune", "3 Jobs", "Mumbai", "1 Jobs")) compose.onNodeWithText(t).assertExists()
            compose.onNodeWithText("Download Salary Slip").performClick()
            // Of the two slip months, the later one's URL opens.
            assertEquals("https://slips.example/may.pdf", nextViewUrl())
            compose.onNodeWithContentDescription("Open https://promo.example/top").performClick()
            assertEquals("https://promo.example/top", nextViewUrl())
            compose.onNodeWithContentDescription("Open https://promo.example/bottom").performClick()
            assertEquals("https://promo.example/bottom", nextViewUrl())
            compose.onNodeWithText("EPFO Portal").performClick()
            assertEquals("https://www.epfindia.gov.in/site_en/For_Employees.php", nextViewUrl())
            compose.onNodeWithText("ESIC Portal").performClick()
            assertEquals("https://esic.gov.in/", nextViewUrl())
        }
    }

    /** A FeedViewModel built with the stand-ins, once its site cache holds [sites] sites. */
    private fun <T> withViewModel(sites: Int, block: (FeedViewModel) -> T): T {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val auth = FirebaseAuth.getInstance()
        val vm = FeedViewModel(FeedRepository(),
            AuthRepositoryImpl(auth, db, FirebaseStorage.getInstance(), WorkManager.getInstance(app), app), auth)
        try {
            // Waits until the site cache holds the expected count, so searches and role details
            // run over complete data.
            state(vm) { it.activeSitesCount == sites }
            return block(vm)
        } finally {
            // Cancelling the scope stops the view model's listeners even when the block throws.
            vm.viewModelScope.cancel()
        }
    }

    private fun state(vm: FeedViewModel, until: (FeedUiState) -> Boolean) =
        runBlocking { withTimeout(5_000) { vm.uiState.first(until) } }

    @Test
    fun aNewSignInStopsTheLastUsersDataReachingTheFeed() {
        val first = TestSupport.signedInUser(name = "Asha")
        // No sites are seeded, so 0 is the count to wait for.
        withViewModel(0) { vm ->
            state(vm) { it.userName == "Asha" }
            FirebaseAuth.getInstance().signOut()
            TestSupport.signedInUser(name = "Bala")
            state(vm) { it.userName == "Bala" }
            // The earlier user's name changes after the switch.
            put("users/$first/name", "Asha Rao")
            // withTimeoutOrNull returns null if that name never reaches the state within 1 s,
            // showing the earlier user's listener no longer feeds it.
            assertNull(runBlocking { withTimeoutOrNull(1_000) { vm.uiState.first { it.userName == "Asha Rao" } } })
        }
    }

    @Test
    fun searchMatchesAnyFieldAndListsAllOffersOfAMatchingSite() {
        // Site a offers Driver in two cases; the results show one Driver entry for it.
        site("a", "Alpha Plant", "Pune", "Acme", "9000", "Driver", "driver", "Helper")
        site("b", "Beta Yard", "Mumbai", "Bolt", "9000", "Cook")
        site("c", "Gamma Site", "Pune", "Cargo", "12000", "Welder")
        withViewModel(3) { vm ->
            fun search(q: String) = runBlocking { vm.runSearch(q) }.let {
                vm.uiState.value.jobSearchResults.map { "${it.jobTitle}@${it.companyName}" }.sorted()
            }
            // The query is trimmed and matched without case, and a matching site lists each of its
            // offers.
            assertEquals(listOf("Driver@Acme", "Helper@Acme"), search(" DRIV "))
            // The address matches both Pune sites; the later queries match the site name, the
            // partner name and the salary.
            assertEquals(listOf("Driver@Acme", "Helper@Acme", "Welder@Cargo"), search("pune"))
            assertEquals(listOf("Cook@Bolt"), search("beta"))
            assertEquals(listOf("Welder@Cargo"), search("cargo"))
            assertEquals(listOf("Welder@Cargo"), search("12000"))
            assertEquals(emptyList<String>(), search("plumber"))
        }
    }

    @Test
    fun averageSalaryTakesLowerBoundsAndSkipsUnparseable() {
        site("a", "A", "Pune", "Acme", "12,000 - 15,000", "Driver")
        site("b", "B", "Pune", "Bolt", "15000", "Driver")
        site("c", "C", "Pune", "Cargo", "Negotiable", "Driver", "Welder")
        site("d", "D", "Pune", "Delta", null, "Driver", "Welder")
        // Four sites are loaded before the calculation.
        withViewModel(4) { vm ->
            vm.calculateJobDetails("Driver")
            // Driver is at all four sites; 12000 from "12,000 - 15,000" and 15000 average to
            // 13500, while Negotiable and the missing salary are skipped.
            state(vm) { it.jobRoleSiteCount == 4 }.let { assertEquals("\u20b913500", it.jobRoleAverageSalary) }
            vm.calculateJobDetails("Welder")
            // Both Welder sites have unparseable salaries, so the average is N/A.
            state(vm) { it.jobRoleSiteCount == 2 }.let { assertEquals("N/A", it.jobRoleAverageSalary) }
        }
    }
}
