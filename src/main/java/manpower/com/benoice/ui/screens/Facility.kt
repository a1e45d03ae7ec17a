/*
 * Pairs an icon with a title for one listed facility.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class Facility(
    val icon: ImageVector,
    val title: String
)
