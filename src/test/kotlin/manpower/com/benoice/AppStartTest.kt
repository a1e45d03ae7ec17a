package manpower.com.benoice

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import manpower.com.benoice.TestSupport.waitForText
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start as Android does it: BenoiceApplication, then the launcher activity, no one signed in. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @JvmStatic @BeforeClass fun signedOut() = TestSupport.resetFirebase()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun screenText(): String = compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
        val texts = mutableListOf<String>()
        fun walk(n: androidx.compose.ui.semantics.SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            if (n.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null) texts += "(progress spinner)"
            n.children.forEach(::walk)
        }
        walk(root)
        texts.joinToString(" | ")
    }

    @Test
    fun splashThenWelcome() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is BenoiceApplication)
        println("Splash shows: " + screenText())
        compose.waitForText("Sign up")
        println("Then shows: " + screenText())
        compose.onAllNodesWithText("Login").fetchSemanticsNodes().let { assertTrue(it.isNotEmpty()) }
    }
}
