/*
 * Draws the send arrow, tinted by whether the input holds anything besides whitespace.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Send icon, greyed out while the input text is blank.
@Composable
fun TextInputBarSendIcon(
    text: String,
    primaryColor: Color
) {
    // isNotBlank treats input of only spaces as empty, giving Gray; the AutoMirrored icon flips in
    // right-to-left layouts.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.Send,
        contentDescription = "Send",
        tint = if (text.isNotBlank()) primaryColor else Color.Gray
    )
}
