package manpower.com.benoice.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.Response

// Scaffold content: pull-to-refresh wrapper that reloads the applications on swipe.
@Composable
private fun UserApplicationScreenLambda3(
    viewModel: UserApplicationViewModel,
    isRefreshing: androidx.compose.runtime.State<Boolean>,
    backgroundColor: Long,
    jobApplicationsState: androidx.compose.runtime.State<Response<List<JobApplication>>?>,
    primaryColor: Long,
    navController: NavController
): @Composable (PaddingValues) -> Unit
{
    // The State values are read inside the returned lambda rather than when it is built, so a
    // change in isRefreshing recomposes this content and the lambda never holds a stale flag.
    return { paddingValues ->
        PullToRefreshBox(
            isRefreshing = isRefreshing.value,
            onRefresh = { viewModel.refreshApplicationPartners() },
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The whole State is passed instead of its value, so the content reads the latest
            // response itself.
            UserApplicationScreenContent(
                backgroundColor = backgroundColor,
                jobApplicationsState = jobApplicationsState,
                primaryColor = primaryColor,
                navController = navController
            )
        }
    }
}
