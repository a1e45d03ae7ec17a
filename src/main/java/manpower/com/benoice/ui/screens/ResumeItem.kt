/*
 * Renders the marksheet picker: a full-width button whose label comes from ResumeButtonLabel and a
 * file-name line under it. resumeUri is only read here, so whatever writes it decides when the
 * label and the name line change.
 */
package manpower.com.benoice.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun LazyItemScope.ResumeItem(
    imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    primaryColor: Color,
    resumeUri: State<Uri?>,
    context: Context
) {
    OutlinedButton(
        onClick = { imagePickerLauncher.launch("image/*") },
        modifier = Modifier.fillMaxWidth()
    ) {
        ResumeButtonLabel(primaryColor, resumeUri)
    }
    // Skipped while resumeUri is null, so nothing shows under the button until a file is chosen.
    resumeUri.value?.let {
        Text(
            "File: ${it.getFileName(context)}",
            color = primaryColor,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
