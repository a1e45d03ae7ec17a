/*
 * Draws a decorative icon tinted with the primary color, showing Face when isVisible is true and
 * Lock otherwise. The flag is fixed at construction, so a new instance is needed to switch icons.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class SignUpPasswordFieldIcon(
    private val isVisible: Boolean,
    private val primaryColor: Color
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = if (isVisible) Icons.Default.Face else Icons.Default.Lock,
            contentDescription = null,
            tint = primaryColor
        )
    }
}
