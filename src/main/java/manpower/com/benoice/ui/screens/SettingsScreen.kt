/*
 * Renders a scrollable column of tappable cards. Each card except the last navigates to a Screen
 * route through the NavController, and the last calls HomeViewModel.signOut. The view model's
 * sign-out state is collected as Compose state and drives two things. Loading disables the
 * sign-out card and swaps its chevron for a spinner, and Failure raises a toast. Every entry is
 * drawn by the private SettingsItem, so its layout and disabled behaviour are shared by all rows.
 */
package manpower.com.benoice.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import manpower.com.benoice.R
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.ui.navigation.Screen

/**
 * The More tab. Sign-out only starts here; the home shell watches signOutState and leaves Home.
 */
@Composable
fun SettingsScreen(
    navController: NavController,
    viewModel: HomeViewModel = hiltViewModel()
) {
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    val context = LocalContext.current
    // collectAsState makes the screen recompose on every emission. The single value feeds both the
    // toast effect and the loading flag on the Sign Out row.
    val signOutState by viewModel.signOutState.collectAsState()

    // The effect restarts only when the state value changes, so an ordinary recomposition does not
    // toast again. It also runs whenever the screen enters composition, so a Failure still held by
    // the view model is toasted again when the user comes back to this tab.
    LaunchedEffect(signOutState) {
        (signOutState as? Response.Failure)?.let {
            // A failure whose exception has no message falls back to the fixed text.
            Toast.makeText(context, it.e.message ?: "Sign out failed", Toast.LENGTH_SHORT).show()
        }
    }

    // Scrolling is applied before padding, so the 16dp inset scrolls with the cards rather than
    // staying fixed. spacedBy puts 10dp between cards only, not before the first or after the
    // last.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Most titles are literals. The My Applications and Refer a Friend rows read string
        // resources instead.
        SettingsItem("Apply for a Job", Icons.Filled.Work, primaryColor) {
            navController.navigate(Screen.JobApplicationScreen.route)
        }
        SettingsItem(stringResource(R.string.label_my_applications), Icons.Filled.Folder, primaryColor) {
            navController.navigate(Screen.UserApplicationScreen.route)
        }
        SettingsItem("Freelance", Icons.Filled.DateRange, primaryColor) {
            navController.navigate(Screen.FreelanceScreen.route)
        }
        SettingsItem("History", Icons.Filled.History, primaryColor) {
            navController.navigate(Screen.HistoryScreen.route)
        }
        SettingsItem("Notifications", Icons.Filled.Notifications, primaryColor) {
            navController.navigate(Screen.NotificationScreen.route)
        }
        SettingsItem("About Us", Icons.Filled.Info, primaryColor) {
            navController.navigate(Screen.AboutScreen.route)
        }
        SettingsItem("Terms & Conditions", Icons.Filled.Policy, primaryColor) {
            navController.navigate(Screen.PolicyScreen.route)
        }
        // This row reuses the refer_friend_title resource that titles the ReferFriendScreen top
        // bar, so editing that string renames both.
        SettingsItem(stringResource(R.string.refer_friend_title), Icons.Filled.Share, primaryColor) {
            navController.navigate(Screen.ReferFriendScreen.route)
        }
        SettingsItem("Check for Updates", Icons.Filled.SystemUpdate, primaryColor) {
            navController.navigate(Screen.UpdateScreen.route)
        }
        // Only this row passes loading. The others keep the default false and are always
        // clickable.
        SettingsItem("Sign Out", Icons.AutoMirrored.Filled.Logout, primaryColor, loading = signOutState is Response.Loading) {
            // While the state is Loading, SettingsItem disables the card's clickable, so a second
            // tap cannot start another sign-out.
            viewModel.signOut()
        }
    }
}

/**
 * Draws one settings row as a full-width white card with a leading icon, a title and a trailing
 * indicator. When loading is true, clicks are disabled and the chevron becomes a 20dp spinner in
 * the same slot. The row therefore keeps its height and the title does not shift.
 */
@Composable
private fun SettingsItem(
    title: String,
    icon: ImageVector,
    primaryColor: Color,
    loading: Boolean = false,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !loading, onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(icon, contentDescription = null, tint = primaryColor)
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = title,
                color = Color.Black,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f)
            )
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = primaryColor, strokeWidth = 2.dp)
            } else {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.Gray)
            }
        }
    }
}
