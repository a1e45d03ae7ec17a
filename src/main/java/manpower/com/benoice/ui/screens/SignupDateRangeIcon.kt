/*
 * Draws a fixed DateRange icon tinted with the given color, with a null content description so
 * accessibility services skip it.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class SignupDateRangeIcon(
    private val primaryColor: Color
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Default.DateRange,
            contentDescription = null,
            tint = primaryColor
        )
    }
}
