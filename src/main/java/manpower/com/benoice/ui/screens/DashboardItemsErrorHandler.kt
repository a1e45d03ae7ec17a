/*
 * Logs a dashboard-items failure and emits an empty list, so collectors get no items instead of no
 * value.
 */
package manpower.com.benoice.ui.screens

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import manpower.com.benoice.data.repository.CandidateDashboardItem

internal suspend fun FlowCollector<List<CandidateDashboardItem>>.handleDashboardItemsError(e: Throwable) {
    Log.e("FeedViewModel", "Error fetching dashboard items", e)
    emit(emptyList<CandidateDashboardItem>())
}
