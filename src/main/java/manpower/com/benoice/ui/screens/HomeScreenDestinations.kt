package manpower.com.benoice.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import manpower.com.benoice.ui.navigation.Screen

/**
 * One stored lambda, so every visit to the feed tab reuses the same instance.
 */
internal object HomeTabContents {
    internal val feedContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        FeedScreen()
    }
}

// Content of the profile tab; it is handed the outer navController.
internal fun ProfileDestinationContent(
    navController: NavController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ProfileScreen(navController)
}

// Content of the More tab; it shares the home screen's view model, whose sign-out state the home
// screen watches.
internal fun SettingsDestinationContent(
    viewModel: HomeViewModel,
    navController: NavController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SettingsScreen(navController, viewModel)
}

/**
 * Leaves home for the welcome screen after sign-out. Home and everything below it are popped,
 * so Back does not return to it.
 */
internal fun SignOutNavigationBlock(navController: NavController): suspend CoroutineScope.() -> Unit = {
    navController.navigate(Screen.WelcomeScreen.route) {
        popUpTo(navController.graph.id) { inclusive = true }
    }
}
