/*
 * Lists navigation destinations as objects carrying route patterns; destinations with path
 * placeholders add createRoute to fill them.
 */
package manpower.com.benoice.ui.navigation

sealed class Screen(val route: String) {
    object SplashScreen : Screen("splash_screen")
    object LoginScreen : Screen("login_screen")
    object WelcomeScreen : Screen("welcome_screen")
    object SignupScreen : Screen("signup_screen")
    /**
     * The {showSuccessDialog} placeholder sits in the query part, and this object has no
     * createRoute, so callers build the query string themselves.
     */
    object HomeScreen : Screen("home_screen?showSuccessDialog={showSuccessDialog}")
    object ChatScreen : Screen("chat_screen/{chatId}/{partnerName}") {
        /**
         * Values are inserted as given, e.g. ("42", "Ana") yields "chat_screen/42/Ana", filling
         * the two placeholders in order.
         */
        fun createRoute(chatId: String, partnerName: String): String {
            return "chat_screen/$chatId/$partnerName"
        }
    }
    object SettingsScreen : Screen("settings_screen")
    object ReferFriendScreen : Screen("refer_friend_screen")
    object FreelanceScreen : Screen("freelance_screen")
    object ApplicationStatusDetailScreen : Screen("application_status_detail_screen/{applicationId}") {
        /**
         * For example, "7" yields "application_status_detail_screen/7".
         */
        fun createRoute(applicationId: String): String {
            return "application_status_detail_screen/$applicationId"
        }
    }

    object HistoryScreen : Screen("history_screen")

    object AboutScreen : Screen("about_screen")
    object PolicyScreen : Screen("policy_screen")

    object NotificationScreen : Screen("notification_screen")

    object JobApplicationScreen : Screen("job_application_screen")
    object UserApplicationScreen : Screen("user_application_screen")

    object UpdateScreen : Screen("update_screen")
}
