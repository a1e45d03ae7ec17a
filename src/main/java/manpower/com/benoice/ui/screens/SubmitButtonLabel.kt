/*
 * Shows a spinner in place of the submit text while the save state is Response.Loading, and the
 * bold label for any other state.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import manpower.com.benoice.data.models.Response

@Composable
fun RowScope.SubmitButtonLabel(saveJobApplicationState: State<Response<Boolean>>) {
    if (saveJobApplicationState.value is Response.Loading) {
        // Sized to 24dp and drawn white so it fits inside the button.
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
    } else {
        Text("Submit Application", fontWeight = FontWeight.Bold)
    }
}
