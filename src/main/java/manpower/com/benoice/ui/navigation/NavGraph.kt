/*
 * Maps each route of Screen to the composable that draws it, and hands most screens the shared
 * NavController so they can move between routes. Arguments are read from the back stack entry by
 * name, so Screen's chat and status routes must use the names chatId, partnerName and
 * applicationId. A missing value becomes an empty string.
 */
package manpower.com.benoice.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import manpower.com.benoice.ui.screens.AboutScreen
import manpower.com.benoice.ui.screens.ApplicationStatusDetailScreen
import manpower.com.benoice.ui.screens.ChatScreen
import manpower.com.benoice.ui.screens.FreelanceScreen
import manpower.com.benoice.ui.screens.HistoryScreen
import manpower.com.benoice.ui.screens.HomeScreen
import manpower.com.benoice.ui.screens.JobApplicationScreen
import manpower.com.benoice.ui.screens.LoginScreen
import manpower.com.benoice.ui.screens.NotificationScreen
import manpower.com.benoice.ui.screens.PolicyScreen
import manpower.com.benoice.ui.screens.SettingsScreen
import manpower.com.benoice.ui.screens.SignupScreen
import manpower.com.benoice.ui.screens.SplashScreen
import manpower.com.benoice.ui.screens.UpdateScreen
import manpower.com.benoice.ui.screens.UserApplicationScreen
import manpower.com.benoice.ui.screens.WelcomeScreen

/**
 * The app's one graph: every route in [Screen], starting at the splash.
 */
@Composable
fun NavGraph(navController: NavHostController = rememberNavController()) {
    // The default controller is remembered, so recomposition keeps the same back stack.
    NavHost(navController = navController, startDestination = Screen.SplashScreen.route) {
        composable(Screen.SplashScreen.route) { SplashScreen(navController) }
        composable(Screen.WelcomeScreen.route) { WelcomeScreen(navController) }
        composable(Screen.LoginScreen.route) { LoginScreen(navController) }
        composable(Screen.SignupScreen.route) { SignupScreen(navController) }
        // showSuccessDialog is a Boolean defaulting to false, so the home route still matches when
        // the flag is left out. HomeScreen itself is passed only the controller.
        composable(
            route = Screen.HomeScreen.route,
            arguments = listOf(navArgument("showSuccessDialog") {
                type = NavType.BoolType
                defaultValue = false
            })
        ) { HomeScreen(navController) }
        // No argument types are declared, so chatId and partnerName come through from the route as
        // strings.
        composable(Screen.ChatScreen.route) { entry ->
            ChatScreen(
                navController = navController,
                chatId = entry.arguments?.getString("chatId") ?: "",
                partnerName = entry.arguments?.getString("partnerName") ?: ""
            )
        }
        composable(Screen.SettingsScreen.route) { SettingsScreen(navController) }
        // Uses the stored lambda from NavGraphContents rather than an inline one; that screen
        // takes no controller.
        composable(Screen.ReferFriendScreen.route, content = NavGraphContents.referFriendContent)
        composable(Screen.FreelanceScreen.route) { FreelanceScreen(navController) }
        composable(Screen.ApplicationStatusDetailScreen.route) { entry ->
            ApplicationStatusDetailScreen(
                navController = navController,
                applicationId = entry.arguments?.getString("applicationId") ?: ""
            )
        }
        // History gets only a callback that pops the back stack, not the controller.
        composable(Screen.HistoryScreen.route) {
            HistoryScreen(onNavigateUp = { navController.popBackStack() })
        }
        composable(Screen.AboutScreen.route) { AboutScreen(navController) }
        composable(Screen.PolicyScreen.route) { PolicyScreen(navController) }
        composable(Screen.NotificationScreen.route) { NotificationScreen(navController) }
        composable(Screen.JobApplicationScreen.route) { JobApplicationScreen(navController) }
        composable(Screen.UserApplicationScreen.route) { UserApplicationScreen(navController) }
        composable(Screen.UpdateScreen.route) { UpdateScreen(navController) }
    }
}
