/*
 * Shows a static terms-and-conditions screen with no state of its own. A Scaffold holds a centered
 * top bar whose back button pops the navigation back stack. Its content is a scrolling list of
 * fixed title and body pairs, each drawn by PolicySection. Two local colors are shared by the bar
 * title, the back icon tint, the bar container and the content background.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

/**
 * The opt-in is required because CenterAlignedTopAppBar and its color defaults are marked
 * experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PolicyScreen(navController: NavController) {

    // These colors are rebuilt on every composition and are used in both the bar and the body, so
    // the bar blends into the page.
    val primaryOrange = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Term & Condition", color = primaryOrange, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = primaryOrange)
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = backgroundColor)
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier.background(backgroundColor)
        ) {
            // The Scaffold padding keeps the first item below the top bar, while contentPadding
            // adds a 16dp margin that scrolls with the items.
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Items appear in the order they are declared here, with spacedBy placing 16dp
                // between neighbouring sections.
                item { PolicySection("Data Usage & Privacy", "We collect your contact details...") }
                item { PolicySection("One Device Policy", "Your account is linked to a single device.") }
                item { PolicySection("Usage Guidelines", "Only authorized personnel can use this app..") }
                item { PolicySection("Termination of Access.", "Access can be terminated if misuse is detected.") }
                item { PolicySection("6.Administrative Changes", "The Administrator's Designated Username and Password can be changed by enabling the 'Enable Change Credential' toggle in Control Panel.") }
                item {
                    PolicySection(
                        "Change in Terms.",
                        "Terms may change without prior notice."
                    )
                }
                item {
                    PolicySection(
                        "Software Updates",
                        "The app must be updated as required by the Admin."
                    )
                }
                item {
                    PolicySection(
                        "Contact Support.",
                        "Email: support@mail.example"
                    )
                }
            }
        }
    }
}

/**
 * PolicySection draws one block with the title in bold titleLarge, an 8dp gap, and then the body
 * in bodyMedium with a 22sp line height. Both texts are black whatever the theme colors are.
 */
@Composable
fun PolicySection(title: String, content: String) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = Color.Black,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        Text(
            text = content,
            style = MaterialTheme.typography.bodyMedium,
            color = Color.Black,
            lineHeight = 22.sp
        )
    }
}
