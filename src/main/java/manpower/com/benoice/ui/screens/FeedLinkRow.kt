/*
 * Lays out a full-width row of two equal-width buttons, each of which calls openWebUrl with the
 * caller's Context and a fixed web address. The row holds no state, so the Context passed in is
 * the only input.
 */
package manpower.com.benoice.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Web
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.FeedLinkRow(context: Context) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each button has weight 1f, so the two split the width left after the 16 dp gap equally;
        // for example, on a 360 dp row each button is 172 dp wide.
        ExternalLinkButton(
            text = "EPFO Portal",
            icon = Icons.Default.Web,
            modifier = Modifier.weight(1f)
        ) {
            // The trailing lambda is ExternalLinkButton's action and captures the context given to
            // FeedLinkRow.
            openWebUrl(context, "https://www.epfindia.gov.in/site_en/For_Employees.php")
        }
        ExternalLinkButton(
            text = "ESIC Portal",
            icon = Icons.Default.Web,
            modifier = Modifier.weight(1f)
        ) {
            openWebUrl(context, "https://esic.gov.in/")
        }
    }
}
