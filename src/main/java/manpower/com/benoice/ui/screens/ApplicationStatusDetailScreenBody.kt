package manpower.com.benoice.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.Response

/**
 * Content of the pull-to-refresh box: shows a loading indicator, the application
 * with its partner statuses, or an error depending on the loaded state.
 */
class ApplicationStatusDetailScreenBody(
  private val navController: NavController,
  private val unreadMessageCounts: State<Map<String, Int>>,
  private val jobApplicationState: State<Response<JobApplication?>>,
  private val primaryColor: Color
) {
  @Composable
  operator fun invoke(
    boxScope: BoxScope
  ) {
    // Reading the state once into response lets each branch smart-cast it to its subtype.
    when (val response = jobApplicationState.value) {
      is Response.Loading -> {
        Column(
          modifier = Modifier.fillMaxSize(),
          verticalArrangement = Arrangement.Center,
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          CircularProgressIndicator(modifier = Modifier.size(28.dp), color = primaryColor)
          Spacer(modifier = Modifier.height(16.dp))
          Text(text = "Please Wait...", color = Color.Black)
        }
      }
      is Response.Success -> {
        val application = response.data
        if (application != null) {
          // A null status map counts as having no partners, so the empty message is shown instead
          // of cards.
          val partnerIds = application.status?.keys?.toList() ?: emptyList()
          LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
          ) {
            item {
              ApplicationStatusCard(application = application, primaryColor = primaryColor)
            }
            if (partnerIds.isEmpty()) {
              item {
                EmptyPartnerStatusMessage()
              }
            } else {
              val statusEntries = application.status?.entries?.toList() ?: emptyList()
              // One card per status entry; a partner with no entry in unreadMessageCounts shows 0
              // unread.
              items(statusEntries) { entry ->
                PartnerStatusCard(
                  partnerId = entry.key,
                  partnerStatus = entry.value,
                  application = application,
                  primaryColor = primaryColor,
                  navController = navController,
                  unreadMessageCount = unreadMessageCounts.value[entry.key] ?: 0
                )
              }
            }
            // The footer is always the last item, after either the partner cards or the empty
            // message.
            item {
              ApplicationStatusFooter()
            }
          }
        } else {
          // A successful response with null data is shown as not found rather than as a loading
          // error.
          Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(text = "Application not found.")
          }
        }
      }
      is Response.Failure -> {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
          // The failure's e is interpolated in its string form into the message.
          Text(text = "Error loading application: ${response.e}")
        }
      }
    }
  }
}
