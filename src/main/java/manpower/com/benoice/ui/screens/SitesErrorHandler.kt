/*
 * Logs a sites failure without emitting anything, so no snapshot reaches the collector.
 */
package manpower.com.benoice.ui.screens

import android.util.Log
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<DataSnapshot>.handleSitesError(e: Throwable) {
    Log.e("FeedViewModel", "Error fetching sites", e)
}
