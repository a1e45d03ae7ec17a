/*
 * Keeps the UI state's employers count equal to the number of children in each partners snapshot
 * the repository emits.
 */
package manpower.com.benoice.ui.screens

import android.util.Log
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update

internal suspend fun FeedViewModel.loadPartners() {
    feedRepository.getPartners()
        .catch { e ->
            Log.e("FeedViewModel", "Error fetching partners", e)
        }
        .collect { snapshot ->
            val count = snapshot.childrenCount.toInt()
            // Only the count is kept; each snapshot overwrites it.
            _uiState.update { it.copy(employersCount = count) }
        }
}
