/*
 * Emits one RecentlyReleasedCard per candidate dashboard item, keyed by index because no key is
 * supplied.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import manpower.com.benoice.data.repository.CandidateDashboardItem

fun LazyListScope.recentlyReleasedSection(
    items: List<CandidateDashboardItem>
) {
    items(items) { item ->
        RecentlyReleasedCard(item)
    }
}
