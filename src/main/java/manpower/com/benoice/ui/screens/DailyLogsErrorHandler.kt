/*
 * Logs a daily-logs failure and emits an empty map, so collectors still receive a value.
 */
package manpower.com.benoice.ui.screens

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Map<String, DailyLog>>.handleDailyLogsError(e: Throwable) {
    Log.e("FeedViewModelDebug", "Error fetching daily logs flow", e)
    emit(mutableMapOf<String, DailyLog>())
}
