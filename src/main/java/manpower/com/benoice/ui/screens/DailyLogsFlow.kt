/*
 * Turns each database snapshot from the source into a map of daily logs, reading two levels of
 * children: groups, then individual logs under them. Each snapshot yields exactly one emitted map,
 * and a missing snapshot yields an empty map. Because of this, collectors see every update,
 * including one that removes all logs.
 */
package manpower.com.benoice.ui.screens

import android.util.Log
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DailyLogsFlow(private val source: Flow<DataSnapshot>) : Flow<Map<String, DailyLog>> {
    override suspend fun collect(collector: FlowCollector<Map<String, DailyLog>>) {
        source.collect { snapshot ->
            Log.d(
                "FeedViewModelDebug",
                "Daily logs snapshot exists: ${snapshot.exists()}",
            )
            val logs = mutableMapOf<String, DailyLog>()
            if (snapshot.exists()) {
                snapshot.children.forEach { groupNode -> // Group of logs
                    groupNode.children.forEach { snap -> // Individual log
                        try {
                            // A child with no key is skipped. The labelled return leaves only the
                            // inner lambda, so parsing moves on to the next log.
                            val logId = snap.key ?: return@forEach
                            val status =
                                snap.child("status").getValue(String::class.java) ?: "Pending"
                            // Numeric values may be stored as any Number type
                            val overtimeHours = snap.child("overtime_hours").value as? Number
                            // The number is truncated, so a stored 7.9 becomes 7. A missing or
                            // non-numeric value becomes 0.
                            val rating = snap.child("performance_rating").value as? Number

                            // Logs are keyed only by their own key, so the same key in two groups
                            // overwrites, and the last group read wins. The key is also used as
                            // the date.
                            logs[logId] =
                                DailyLog(
                                    id = logId,
                                    date = logId,
                                    status = status,
                                    overtimeHours = overtimeHours?.toInt() ?: 0,
                                    performanceRating = rating?.toInt() ?: 0,
                                )
                        } catch (e: Exception) {
                            // A log that fails to parse is logged and skipped, so the rest of the
                            // snapshot still goes through.
                            Log.w("FeedViewModel", "Failed to parse log at ${snap.key}", e)
                        }
                    }
                }
            }
            Log.d("FeedViewModelDebug", "Parsed ${logs.size} daily logs.")
            collector.emit(logs)
        }
    }
}
