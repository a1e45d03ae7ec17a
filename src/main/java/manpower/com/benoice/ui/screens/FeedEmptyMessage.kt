/*
 * Renders a centered, full-width orange line telling the user that no jobs match the current
 * search text.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.FeedEmptyMessage(searchQuery: MutableState<String>) {
    // The query state is read during composition, so the message updates as the text changes; an
    // empty query shows empty quotes.
    Text(
        text = "No jobs found matching \"${searchQuery.value}\".",
        modifier = Modifier.fillMaxWidth(),
        color = primaryOrange,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center
    )
}
