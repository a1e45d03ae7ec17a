/*
 * Adds a fixed 40 dp vertical gap to a lazy list, filled with the caller's background color.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.FeedSpacer(backgroundColor: Color) {
    // Height comes before background, so the color fills exactly the 40 dp area.
    Spacer(modifier = Modifier.height(40.dp).background(backgroundColor))
}
