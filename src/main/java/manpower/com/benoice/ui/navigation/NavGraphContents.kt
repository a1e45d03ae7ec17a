/*
 * Holds destination bodies as lambda values typed to match the content parameter of Navigation
 * Compose's composable() builder.
 */
package manpower.com.benoice.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import manpower.com.benoice.ui.screens.ReferFriendScreen

internal object NavGraphContents {
    // Content of the refer-friend navigation destination.
    internal val referFriendContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ReferFriendScreen()
    }
}
