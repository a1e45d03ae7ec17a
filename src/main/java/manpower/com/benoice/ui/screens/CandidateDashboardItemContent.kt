/*
 * Emits one lazy-list row per candidate dashboard item, each a CandidateDashboardCard that shares
 * the same StableDailyLogs and salary-slip download callback.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import manpower.com.benoice.data.repository.CandidateDashboardItem

fun LazyListScope.candidateDashboardSection(
    items: List<CandidateDashboardItem>,
    stableDailyLogs: StableDailyLogs,
    onDownloadSalarySlip: (CandidateDashboardItem) -> Unit
) {
    // No key is supplied, so the rows are keyed by position.
    items(items) { dashboardItem ->
        CandidateDashboardCard(
            dashboardItem,
            stableDailyLogs,
            onDownloadSalarySlip
        )
    }
}
