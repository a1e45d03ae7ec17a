package manpower.com.benoice.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.Response

/**
 * Scaffold content of the application status detail screen: a pull-to-refresh box
 * that reloads the application details and shows [ApplicationStatusDetailScreenBody].
 */
class ApplicationStatusDetailScreenContent(
  private val viewModel: UserApplicationViewModel,
  private val applicationId: String,
  private val backgroundColor: Color,
  private val isRefreshing: State<Boolean>,
  private val navController: NavController,
  private val unreadMessageCounts: State<Map<String, Int>>,
  private val jobApplicationState: State<Response<JobApplication?>>,
  private val primaryColor: Color
) {
  /**
   * PullToRefreshBox is experimental Material 3 API, so this opt-in is required to call it.
   */
  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  operator fun invoke(
    paddingValues: PaddingValues
  ) {
    // Keyed on viewModel and applicationId so the same lambda survives recomposition; a different
    // applicationId yields a new callback that refreshes that id.
    val onRefresh: () -> Unit = remember(viewModel, applicationId) {
      { viewModel.refreshApplicationDetails(applicationId) }
    }
    // Background comes before padding, so the color also fills the area reserved by paddingValues.
    PullToRefreshBox(
      isRefreshing = isRefreshing.value,
      onRefresh = onRefresh,
      modifier = Modifier.fillMaxSize().background(backgroundColor).padding(paddingValues),
      content = {
        ApplicationStatusDetailScreenBody(navController, unreadMessageCounts, jobApplicationState, primaryColor).invoke(this)
      }
    )
  }
}
