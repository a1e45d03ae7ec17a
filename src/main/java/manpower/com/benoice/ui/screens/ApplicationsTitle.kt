/*
 * Draws the bold "Applications" heading in the colour given at construction, each time the object
 * is invoked inside a composable.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

class ApplicationsTitle(private val primaryColor: Color) {

    @Composable
    operator fun invoke() {
        Text(
            text = "Applications",
            color = primaryColor,
            fontWeight = FontWeight.Bold
        )
    }
}
