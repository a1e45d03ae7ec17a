/*
 * Holds a card's title, number text and icon vector.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class InfoCardData(
    val title: String,
    val number: String,
    val icon: ImageVector
)
