/*
 * Defines the fixed set of bottom-bar entries, each pairing a navigation route with a display
 * label and icon.
 */
package manpower.com.benoice.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

sealed class BottomNavItem(
    val route: String,
    val title: String,
    val icon: ImageVector,
) {
    object Feed : BottomNavItem("feed", "Feed", Icons.Default.Home)
    object Profile : BottomNavItem("profile", "Profile", Icons.Default.Person)
    /**
     * The route stays "settings" while the label reads "More", so route and title differ here.
     */
    object Settings : BottomNavItem("settings", "More", Icons.Filled.MoreHoriz)

}
