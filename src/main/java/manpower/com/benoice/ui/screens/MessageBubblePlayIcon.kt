/*
 * Picks the icon and its accessibility label from one flag, so picture and spoken text always
 * agree.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Play/pause icon shown on an audio message bubble.
@Composable
fun MessageBubblePlayIcon(
    isPlaying: Boolean,
    primaryColor: Color
) {
    // Playing shows Pause labelled Pause Audio; otherwise PlayArrow labelled Play Audio, both
    // tinted primaryColor.
    Icon(
        imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
        contentDescription = if (isPlaying) "Pause Audio" else "Play Audio",
        tint = primaryColor
    )
}
