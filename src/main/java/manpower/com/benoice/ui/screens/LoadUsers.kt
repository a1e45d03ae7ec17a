/*
 * Keeps the UI state's candidates count equal to the number of children in each users snapshot the
 * repository emits.
 */
package manpower.com.benoice.ui.screens

import android.util.Log
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update

internal suspend fun FeedViewModel.loadUsers() {
    feedRepository.getUsers()
        .catch { e ->
            Log.e("FeedViewModel", "Error fetching users", e)
        }
        .collect { snapshot ->
            val count = snapshot.childrenCount.toInt()
            // Only the count is kept; each snapshot overwrites it.
            _uiState.update { it.copy(candidatesCount = count) }
        }
}
