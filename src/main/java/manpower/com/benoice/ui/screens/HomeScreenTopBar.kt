/*
 * Draws the home screen's app bar from the unread flag held by HomeViewModel, recomposing whenever
 * that flag changes. The bell navigates through the NavController it is given. Every colour comes
 * from the caller's parameters.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import manpower.com.benoice.R
import manpower.com.benoice.ui.navigation.Screen

/**
 * The home title bar. The bell carries a badge while HomeViewModel reports unread notifications
 * and opens the notification list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreenTopBar(
    containerColor: Color,
    contentColor: Color,
    navController: NavController,
    viewModel: HomeViewModel = hiltViewModel()
) {
    // collectAsState is called without an initial value, so unreadNotifications is a StateFlow and
    // its current value is shown on the first frame; every later emission toggles the badge.
    val unreadNotifications by viewModel.unreadNotifications.collectAsState()
    // The caller's content colour paints both the title and the bell.
    TopAppBar(
        title = {
            Text(text = stringResource(R.string.app_name), fontWeight = FontWeight.Bold)
        },
        actions = {
            IconButton(onClick = { navController.navigate(Screen.NotificationScreen.route) }) {
                // When the flag is false, the badge lambda emits nothing and the bare bell is
                // drawn. When it is true, an empty Badge draws a dot, and its own semantics label
                // lets screen readers announce the unread state.
                BadgedBox(badge = {
                    if (unreadNotifications) Badge(Modifier.semantics { contentDescription = "Unread notifications" })
                }) {
                    // The icon's description names the button's purpose, because the IconButton
                    // has no text of its own.
                    Icon(imageVector = Icons.Default.Notifications, contentDescription = "Notifications")
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = containerColor,
            titleContentColor = contentColor,
            actionIconContentColor = contentColor
        )
    )
}
