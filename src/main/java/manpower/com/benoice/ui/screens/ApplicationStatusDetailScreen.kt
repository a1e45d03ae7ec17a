/*
 * Shows one job application's status and the employers who reacted to it. The screen asks
 * UserApplicationViewModel to refresh the application whenever the id changes, collects the
 * application, the unread counts and the refresh flag, and passes them as State to
 * ApplicationStatusDetailScreenContent. PartnerStatusCard draws one partner by wrapping that
 * partner's entry for ApplicationStatusDetailItem. ApplicationStatusDetailCardContent lets the
 * user choose a partner through the view model or open the chat with that partner.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import manpower.com.benoice.R
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.PartnerStatus
import manpower.com.benoice.ui.navigation.Screen

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ApplicationStatusDetailScreen(
    navController: NavController,
    applicationId: String,
    viewModel: UserApplicationViewModel = hiltViewModel()
) {
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    // Kept as State objects instead of unwrapped values, so the content lambda reads the newest
    // values when it draws.
    val jobApplicationState = viewModel.jobApplication.collectAsState()
    val unreadMessageCounts = viewModel.unreadMessageCounts.collectAsState()
    val isRefreshing = viewModel.isRefreshing.collectAsState()

    // Keyed on applicationId, so the refresh runs on entry and again only when the id changes, not
    // on each recomposition.
    LaunchedEffect(applicationId) { viewModel.refreshApplicationDetails(applicationId) }

    // BackButton and ApplicationStatusDetailScreenContent both return composable lambdas. The
    // first is invoked with no arguments, the second with the Scaffold's padding.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Application Status", color = primaryColor, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackButton(navController, primaryColor)() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor)
            )
        }
    ) { paddingValues ->
        ApplicationStatusDetailScreenContent(
            viewModel, applicationId, backgroundColor, isRefreshing, navController,
            unreadMessageCounts, jobApplicationState, primaryColor
        ).invoke(paddingValues)
    }
}

@Composable
fun ApplicationStatusCard(application: JobApplication, primaryColor: Color) {
    // Null fields are skipped, so an application with none of them shows an empty padded card.
    ElevatedCard(
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            application.jobProfile?.let {
                Text("Job Profile: $it", color = primaryColor, fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall)
            }
            application.preferredLocation?.let { Text("Location $it", color = Color.Black) }
            application.submissionTimestamp?.let {
                // submissionTimestamp is a string and is turned into a readable date by
                // toFormattedDateString.
                Text("Post on ${it.toFormattedDateString()}", color = Color.Black,
                    style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@Composable
fun EmptyPartnerStatusMessage() {
    Text(
        "No employer has reacted to this application yet.",
        modifier = Modifier.padding(24.dp),
        color = Color.Black,
        textAlign = TextAlign.Center
    )
}

@Composable
fun ApplicationStatusFooter() {
    Text(
        "Pull down to refresh",
        modifier = Modifier.padding(vertical = 16.dp),
        color = Color.Gray,
        style = MaterialTheme.typography.bodySmall
    )
}

// One partner's card: ApplicationStatusDetailItem draws it from a one-entry list.
@Composable
fun LazyItemScope.PartnerStatusCard(
    partnerId: String,
    partnerStatus: PartnerStatus,
    application: JobApplication,
    primaryColor: Color,
    navController: NavController,
    unreadMessageCount: Int
) {
    // ApplicationStatusDetailItem takes a list of entries, the colour as an ARGB Long and the
    // count as State. The colour is converted with toArgb().toLong(), and rememberUpdatedState
    // keeps the State pointing at the latest count across recompositions. invoke(this, 0) draws
    // the single entry as index 0 in this LazyItemScope.
    ApplicationStatusDetailItem(
        mapOf(partnerId to partnerStatus).entries.toList(),
        application,
        primaryColor.toArgb().toLong(),
        navController,
        rememberUpdatedState(unreadMessageCount)
    ).invoke(this, 0)
}

@Composable
fun ApplicationStatusDetailCardContent(
    primaryColor: Long,
    partnerName: String,
    status: String,
    isChosenPartner: Boolean,
    jobApplication: JobApplication,
    partnerId: String,
    navController: NavController,
    chatId: String,
    unreadMessageCount: State<Int>
) {
    // Color(Long) keeps only the low 32 bits, so the sign-extended Long from toArgb().toLong()
    // still gives back the colour. For example, 0xFFFF4000 arrives as -49152 and turns back into
    // the same orange.
    val color = Color(primaryColor)
    // The screen's own view model: hiltViewModel is scoped to the same back stack entry.
    val viewModel: UserApplicationViewModel = hiltViewModel()
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(partnerName, color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Text("Status: $status", color = Color.Black)
        // A chosen partner gets a label instead of the button, so the choose action is offered
        // only for partners not yet chosen.
        if (isChosenPartner) {
            Text("Chosen partner", color = color, fontWeight = FontWeight.Bold)
        } else {
            // A null application id is sent to selectPartner as an empty string.
            Button(
                onClick = { viewModel.selectPartner(jobApplication.id.orEmpty(), partnerId, partnerName) },
                colors = ButtonDefaults.buttonColors(containerColor = color)
            ) {
                Text("Choose partner", color = Color.White)
            }
        }
        HorizontalDivider(color = color.copy(alpha = 0.5f))
        // The whole row is the tap target; it opens the chat route built from chatId and
        // partnerName.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { navController.navigate(Screen.ChatScreen.createRoute(chatId, partnerName)) },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.baseline_chat_24),
                contentDescription = "Chat with partner",
                tint = color
            )
            // weight(1f) fills the spare width, so the unread count sits at the right end.
            Text("Chat with $partnerName", color = Color.Black, modifier = Modifier.weight(1f))
            // The count uses the card's accent colour only when above zero and grey otherwise: 3
            // unread is coloured, 0 unread is grey.
            Text("${unreadMessageCount.value} unread", color = if (unreadMessageCount.value > 0) color else Color.Gray)
        }
    }
}
