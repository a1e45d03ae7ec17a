/*
 * Shows a list of job application cards under a pull-to-refresh, with a back button, navigation to
 * a status detail screen and an optional chat entry per card. UserApplicationScreen collects two
 * StateFlows from UserApplicationViewModel, the applications response and a refreshing flag, and
 * turns the response into a loading, error or list state. Each RecentApplicationCard draws one
 * JobApplication, counts employer reactions from its status map and, when a partner is chosen and
 * a Firebase user is signed in, builds a chat room id through the view model.
 * toFormattedDateString turns epoch-millisecond strings into local date text for the cards.
 */
package manpower.com.benoice.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.firebase.auth.FirebaseAuth
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import manpower.com.benoice.R
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.ui.navigation.Screen

/**
 * Recomposes whenever either collected flow emits, so the spinner, error text and cards always
 * reflect the latest response and refresh flag.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserApplicationScreen(
    navController: NavController,
    model: UserApplicationViewModel = hiltViewModel()
) {
    // System back does the same as the top bar arrow, so both leave the screen by popping the back
    // stack.
    BackHandler {
        navController.popBackStack()
    }
    // applications holds a Response, so the when below has to tell Success, Failure and any other
    // state apart.
    val applications by model.jobApplications.collectAsState()
    val isRefreshing by model.isRefreshing.collectAsState()


    // The same two colours are declared again in RecentApplicationCard, so a colour change has to
    // be made in both places.
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        stringResource(R.string.label_my_applications),
                        color = primaryColor,
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    Icon(
                        painter = painterResource(R.drawable.baseline_arrow_back_ios_24),
                        contentDescription = "Back",
                        tint = primaryColor,
                        modifier = Modifier
                            .padding(start = 24.dp, top = 24.dp, bottom = 24.dp, end = 20.dp)
                            .clickable { navController.popBackStack() }
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor)
            )
        }

    ) { paddingValues ->

        // A successful response carries the list; a failure shows its error above an empty list,
        // where pull to refresh can try again; anything else shows the spinner
        val applicationList = when (val response = applications) {
            is Response.Success -> response.data
            is Response.Failure -> emptyList()
            else -> null
        }

        // The list is null only while loading. This spinner has no pull-to-refresh, so refreshing
        // is only possible once a response has arrived.
        if (applicationList == null) {
            // Modifier order matters here: the first background fills the whole box, the padding
            // pushes the rest below the app bar, and the clip makes the second background paint
            // only inside 40dp rounded top corners, so primaryColor shows just outside those
            // corners.
            Box(
                modifier = Modifier
                    .background(primaryColor)
                    .fillMaxSize()
                    .padding(top = paddingValues.calculateTopPadding())
                    .clip(shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp))
                    .background(backgroundColor),
                contentAlignment = Alignment.Center
            ) {
                // Stays on screen until a Success or Failure arrives.
                CircularProgressIndicator(color = primaryColor)
            }
        } else {
            // indicator is empty, so the built-in pull indicator is hidden and the spinner in the
            // header item below is the only sign that a refresh is running.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = { model.refreshData() },
                modifier = Modifier
                    .background(primaryColor)
                    .fillMaxSize()
                    .padding(top = paddingValues.calculateTopPadding())
                    .clip(shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp))
                    .background(backgroundColor),
                indicator = {}
            ) {


                // Uses the same 16dp side and 8dp vertical padding for the header item and every
                // card.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
                ) {

                    // A single header item holds both the error text and the refresh spinner; when
                    // neither applies it draws nothing and adds no height.
                    item {
                        (applications as? Response.Failure)?.let {
                            // Falls back to a fixed message when the exception has no message of
                            // its own.
                            Text(it.e.message ?: "Could not load applications.", color = MaterialTheme.colorScheme.error)
                        }
                        if (isRefreshing) {
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator(color = primaryColor)
                            }
                        }
                    }

                    // No key is given, so items are tracked by position; after a refresh changes
                    // the order, state is matched by index.
                    items(applicationList) { application ->
                        RecentApplicationCard(application, navController)

                    }
                }

            }
        }
    }
}

/**
 * Draws one application; tapping the card opens its status detail, and the optional chat row opens
 * a chat with the chosen partner.
 */
@Composable
fun RecentApplicationCard(
    submission: JobApplication,
    navController: NavController,
    model: UserApplicationViewModel = hiltViewModel()
) {
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    // Null when no user is signed in, which hides the chat row further down.
    val currentUserId = FirebaseAuth.getInstance().currentUser?.uid

    ElevatedCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // An application without an id cannot be opened, so a tap on its card does
                // nothing.
                submission.id?.let {
                    navController.navigate(
                        Screen.ApplicationStatusDetailScreen.createRoute(
                            it
                        )
                    )
                }
            }, colors = CardDefaults.cardColors(containerColor = backgroundColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier

                .padding(20.dp)
        ) {
            Text(
                "Your application has been submitted !", modifier = Modifier.fillMaxWidth(),
                color = Color.Black,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.height(16.dp))

            // Each detail line is drawn only when its field is non-null, so the card shrinks when
            // data is missing.
            submission.jobProfile?.let {
                Text(
                    text = "Job Profile: $it",
                    color = primaryColor,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )
            }
            submission.preferredLocation?.let {
                Text(
                    text = "Location $it",
                    color = Color.Black,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // The timestamp is a string; an epoch-millisecond value such as "1700000000000" is
            // shown as formatted local time, while other text is shown as it is.
            submission.submissionTimestamp?.let {
                Text(
                    text = "Post on ${it.toFormattedDateString()}",
                    color = Color.Black,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            HorizontalDivider(
                modifier = Modifier.padding(vertical = 20.dp),
                color = primaryColor
            )

            // Counts the entries in the status map as reactions; a null map counts as 0.
            val reactionCount = submission.status?.values?.size ?: 0

            // The chat row appears only when both a chosen partner id and a signed-in user id
            // exist.
            submission.chosenPartnerId?.let { partnerId ->
                currentUserId?.let { userId ->
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(
                        modifier = Modifier.clickable {
                            // The canonical "<applicationId>_<idA>_<idB>" id, the same whichever
                            // side opens the chat.
                            val roomId = model.chatIdFor(submission.id.orEmpty(), partnerId)
                            // Uses the partner's name from their status entry, or "Partner" when
                            // there is no entry or no name.
                            val partnerName =
                                submission.status?.get(partnerId)?.partnerName ?: "Partner"
                            navController.navigate(Screen.ChatScreen.createRoute(roomId, partnerName))
                        },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.baseline_chat_24),
                            contentDescription = "Chat with partner",
                            tint = primaryColor
                        )
                        Text(
                            text = "Chat with selected partner!",
                            color = Color.Black,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // Spacing and a faded divider separate the chat row from the reaction count
                    // below.
                    Spacer(modifier = Modifier.height(12.dp))
                    HorizontalDivider(
                        color = primaryColor.copy(alpha = 0.5f)
                    )
                }
            }

            // Examples: 1 gives "1 employer reacted so far...", 3 gives "3 employers reacted so
            // far...", and 0 gives a red "0 Employer reacted so far".
            Text(
                text = if (reactionCount > 0) "$reactionCount ${if (reactionCount == 1) "employer" else "employers"} reacted so far..." else "0 Employer reacted so far",
                color = if (reactionCount > 0) Color.Black else Color.Red,
                style = MaterialTheme.typography.bodyMedium,
            )

        }
    }
}

@Preview(showBackground = true)
@Composable
fun UserApplicationScreenPreview() {
    MaterialTheme {

    }
}

/**
 * Treats a string that lacks either "-" or ":" as epoch milliseconds and returns a string with
 * both unchanged; anything that fails to parse or format is also returned unchanged. For example,
 * "abc" has neither character, so toLong throws NumberFormatException, the catch runs and "abc"
 * comes back. "-5" has a "-" but no ":", so it is still parsed as milliseconds.
 */
fun String.toFormattedDateString(): String {
    return try {
        if (!this.contains("-") || !this.contains(":")) {
            val instant = Instant.ofEpochMilli(this.toLong())
            // An Instant has no calendar fields of its own, so the formatter needs a zone;
            // withZone supplies the device's default zone, and the result changes with that zone.
            DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm").withZone(ZoneId.systemDefault())
                .format(instant)
        } else this
    } catch (_: Exception) {
        this
    }
}
