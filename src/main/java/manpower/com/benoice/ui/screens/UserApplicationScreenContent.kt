package manpower.com.benoice.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.Response

// Scaffold content: pull-to-refresh wrapper that reloads the applications on swipe.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun UserApplicationScaffoldContent(
    viewModel: UserApplicationViewModel,
    isRefreshing: State<Boolean>,
    backgroundColor: Long,
    jobApplicationsState: State<Response<List<JobApplication>>?>,
    primaryColor: Long,
    navController: NavController
): @Composable (PaddingValues) -> Unit
{
    // The State values are read inside the returned lambda rather than when it is built, so a
    // change in isRefreshing recomposes this content and the lambda never holds a stale flag.
    return { paddingValues ->
        PullToRefreshBox(
            isRefreshing = isRefreshing.value,
            onRefresh = { viewModel.refreshData() },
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

// The applications under their title, a spinner until the first response, or the error.
@Composable
fun UserApplicationScreenContent(
    backgroundColor: Long,
    jobApplicationsState: State<Response<List<JobApplication>>?>,
    primaryColor: Long,
    navController: NavController
) {
    Box(
        modifier = Modifier.fillMaxSize().background(Color(backgroundColor)),
        contentAlignment = Alignment.Center
    ) {
        when (val response = jobApplicationsState.value) {
            is Response.Success -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item { ApplicationsTitle(Color(primaryColor))() }
                val jobApplicationItem = JobApplicationItem(response.data, navController)
                items(response.data.size) { index -> jobApplicationItem(this, index) }
            }
            is Response.Failure -> Text("Error loading applications: ${response.e.message}")
            else -> CircularProgressIndicator(color = Color(primaryColor))
        }
    }
}
