/*
 * Logs a user-name failure and emits an empty string as the name.
 */
package manpower.com.benoice.ui.screens

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.handleUserNameError(e: Throwable) {
    Log.e("FeedViewModel", "Error fetching user name", e)
    emit("")
}
