/*
 * Shows the user's notifications from the flow that ProfileViewModel exposes. The Response state
 * chooses between a spinner, an error message, an empty-list message and a LazyColumn. Each
 * Notification subtype is mapped onto one shared card layout with an icon, a title, a body and an
 * optional time line. Job-application entries open the application's detail route by its id.
 * Freelance-date entries cannot be tapped. Epoch-millisecond timestamps are formatted as day,
 * short month and year in the device locale.
 */
package manpower.com.benoice.ui.screens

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import manpower.com.benoice.data.models.Notification
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.ui.navigation.Screen

/**
 * The TopAppBar used in this screen is still an experimental Material 3 API, so it needs the
 * opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationScreen(
    navController: NavController,
    viewModel: ProfileViewModel = hiltViewModel()
) {
    // These screen colours are defined locally, not taken from the theme, and they match the
    // values ProfileScreen uses.
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    // With Loading as the initial value, the first frame shows the spinner before the flow's first
    // emission.
    val notifications by viewModel.notifications.collectAsState(initial = Response.Loading)
    // The formatter is remembered, so it is built once and not on every recomposition. Both the
    // job-application time and the freelance date are formatted with it.
    val dateFormat = remember { SimpleDateFormat("dd MMM yyyy", Locale.getDefault()) }

    // The Scaffold's padding values are applied inside the Box, so the list starts below the top
    // bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Notifications", color = primaryColor, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackButton(navController, primaryColor)() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor)
            )
        },
        containerColor = backgroundColor
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor)
                .padding(paddingValues),
            contentAlignment = Alignment.Center
        ) {
            // Binding the value to state lets Failure and Success smart-cast, so their e and data
            // can be read.
            when (val state = notifications) {
                // The Box centres its content, so the spinner, error text and empty message all
                // appear in the middle of the screen.
                Response.Loading -> CircularProgressIndicator(color = primaryColor)
                is Response.Failure -> Text(state.e.message ?: "Could not load notifications", color = Color.Red)
                is Response.Success -> if (state.data.isEmpty()) {
                    // A successful load with no items shows this message, not an empty list.
                    Text("No notifications yet.", color = Color.Gray)
                } else {
                    // spacedBy puts 12dp between cards without adding it before the first card or
                    // after the last one.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Missing fields fall back to fixed text. A job entry with no partner name
                        // and no status reads "A partner: ". A freelance entry with a null date
                        // shows an empty body, and it never has a time line.
                        items(state.data) { notification ->
                            when (notification) {
                                is Notification.JobApplicationNotification -> NotificationItem(
                                    icon = Icons.Filled.Notifications,
                                    title = notification.jobProfile ?: "Job application",
                                    text = "${notification.partnerStatus.partnerName ?: "A partner"}: ${notification.partnerStatus.status ?: ""}",
                                    time = notification.partnerStatus.timestamp?.let { dateFormat.format(Date(it)) },
                                    primaryColor = primaryColor,
                                    onClick = {
                                        navController.navigate(
                                            Screen.ApplicationStatusDetailScreen.createRoute(notification.applicationId)
                                        )
                                    }
                                )
                                is Notification.FreelanceDateNotification -> NotificationItem(
                                    icon = Icons.Filled.DateRange,
                                    title = "Freelance date posted",
                                    text = notification.freelanceDate.freelanceDate?.let { dateFormat.format(Date(it)) } ?: "",
                                    time = null,
                                    primaryColor = primaryColor,
                                    onClick = null
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One card serves every notification kind. The caller decides the icon, the text and whether the
 * card reacts to taps.
 */
@Composable
private fun NotificationItem(
    icon: ImageVector,
    title: String,
    text: String,
    time: String?,
    primaryColor: Color,
    onClick: (() -> Unit)?
) {
    // A click handler is attached only when onClick is non-null. Freelance-date cards therefore
    // have no click target and no ripple.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // The icon and the text column are centred vertically, so a two-line card and a three-line
        // card line up the same way.
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon only repeats the meaning of the title, so it is marked as decorative with a
            // null description.
            Icon(icon, contentDescription = null, tint = primaryColor)
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                Text(title, color = Color.Black, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text(text, color = Color.Black, style = MaterialTheme.typography.bodyMedium)
                // The gray time line is left out completely when there is no time, so the card
                // shrinks to the title and the body.
                time?.let { Text(it, color = Color.Gray, style = MaterialTheme.typography.bodySmall) }
            }
        }
    }
}
