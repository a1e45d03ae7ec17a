/*
 * Shows the marksheet upload button's text, switching from the required-field prompt to a
 * confirmation once the shared URI state holds a value.
 */
package manpower.com.benoice.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

@Composable
fun RowScope.ResumeButtonLabel(primaryColor: Color, resumeUri: State<Uri?>) {
    Text(
        if (resumeUri.value != null) "Marksheet Selected" else "Upload Marksheet (Img) *",
        color = primaryColor
    )
}
