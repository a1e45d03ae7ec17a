/*
 * Shows a user's history as two lists, past site registrations and freelance dates, both read from
 * HistoryViewModel. The screen collects them as Compose state, so any new value redraws it. If
 * both lists are empty, one centred message replaces the whole list. Otherwise a single LazyColumn
 * shows a registrations section and then a freelance section, each as a header followed by cards
 * or a placeholder line. The back arrow in the top bar calls onNavigateUp and does nothing else.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import manpower.com.benoice.data.models.FreelanceDate
import manpower.com.benoice.data.models.RegisteredCandidate

/**
 * The opt-in is needed because CenterAlignedTopAppBar and TopAppBarDefaults are experimental
 * Material3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    onNavigateUp: () -> Unit,
    viewModel: HistoryViewModel = hiltViewModel()
) {
    // Both flows are read here, so the emptiness checks below always use the latest emitted lists.
    val pastRegistrations by viewModel.pastRegistrations.collectAsState()
    val freelanceDates by viewModel.freelanceDates.collectAsState()
    // The cards hard-code the same background value as backgroundColor, so changing one colour
    // means changing it in both places.
    val primaryColor = Color(0xffff4000)
    val backgroundColor = Color(0xffdcfdf9)

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        "Benoice",
                        style = MaterialTheme.typography.headlineMedium,
                        color = primaryColor
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = backgroundColor,
                    titleContentColor = Color.Black
                ),
                navigationIcon = {
                    IconButton(
                        onClick = onNavigateUp,
                        colors = IconButtonDefaults.iconButtonColors(
                            contentColor = primaryColor
                        )
                    ) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                }
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(backgroundColor),
            contentAlignment = Alignment.Center
        ) {
            // Only both lists being empty gives the single message. With zero registrations and
            // three freelance dates, the list still shows both headers, the registrations
            // placeholder and three freelance cards.
            if (pastRegistrations.isEmpty() && freelanceDates.isEmpty()) {
                Text(
                    text = "No history found...",
                    color = primaryColor
                )
            } else {
                // The list fills the Box, so the Box's centre alignment only affects the
                // empty-state text. The 8dp spacing applies between every item, including headers
                // and placeholders.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Registration History Section
                    item {
                        SectionHeader(title = "Registrations History", primaryColor = primaryColor)
                    }
                    // Each section picks its own placeholder or its cards, so one section can be
                    // empty while the other is filled.
                    if (pastRegistrations.isEmpty()) {
                        item {
                            Text(
                                text = "No past registrations available.",
                                modifier = Modifier.padding(16.dp)
                            )
                        }
                    } else {
                        // Each registration becomes one card, in the order the view model
                        // supplies.
                        items(pastRegistrations) { registration ->
                            RegistrationHistoryCard(registration)
                        }
                    }

                    // Freelance Dates Section
                    item {
                        SectionHeader(title = "Freelance Dates", primaryColor = primaryColor)
                    }
                    if (freelanceDates.isEmpty()) {
                        item {
                            Text(
                                text = "No freelance dates recorded.",
                                modifier = Modifier.padding(16.dp)
                            )
                        }
                    } else {
                        // Each freelance date becomes one card, in list order.
                        items(freelanceDates) { date ->
                            FreelanceHistoryCard(date)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun RegistrationHistoryCard(registration: RegisteredCandidate) {
    // The card colour matches the screen background, so only the 2dp elevation sets the cards
    // apart.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color(0xffdcfdf9)),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = "Site: ${registration.siteName}",
                style = MaterialTheme.typography.bodyLarge,
                color = Color.Black
            )
            Spacer(modifier = Modifier.height(4.dp))
            // This is a plain let, not ?.let, so the Joined On line is always drawn with
            // joiningDate's string form.
            registration.joiningDate.let { joiningDate ->
                Text(
                    text = "Joined On: $joiningDate",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.Black
                )
            }
            // If both releaseDate and deletedDate are null, no release line is drawn and the card
            // ends after this spacer.
            Spacer(modifier = Modifier.height(4.dp))
            // Fall back to the deletion date when no release date is set
            (registration.releaseDate ?: registration.deletedDate)?.let { releaseDate ->
                Text(
                    text = "Released On: $releaseDate",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.Black
                )
            }
        }
    }
}

@Composable
private fun FreelanceHistoryCard(date: FreelanceDate) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color(0xffdcfdf9)),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // A new formatter is built on each recomposition. The pattern gives a two-digit day,
            // the full month name in the device locale and a four-digit year.
            val formattedDate = try {
                // DateFormat.format throws IllegalArgumentException for values that are not dates
                // or numbers, and the catch turns any such failure into "Invalid Date".
                SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(date.freelanceDate)
            } catch (e: Exception) {
                "Invalid Date"
            }
            Text(
                text = "Date: $formattedDate",
                style = MaterialTheme.typography.bodyLarge,
                color = Color.Black
            )
            // This spacer adds 4dp of space below the date, inside the card's padding.
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}
