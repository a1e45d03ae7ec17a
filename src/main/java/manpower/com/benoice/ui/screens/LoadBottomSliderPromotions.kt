/*
 * Collects bottom slider promotions from the repository into the UI state, replacing the stored
 * list on each emission.
 */
package manpower.com.benoice.ui.screens

import android.util.Log
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update

internal suspend fun FeedViewModel.loadBottomSliderPromotions() {
    // An upstream error is logged and ends collection, so the last list stays shown.
    feedRepository.getBottomSliderPromotions()
        .catch { e ->
            Log.e("FeedViewModel", "Error fetching bottom slider promotions", e)
        }
        .collect { promotions ->
            _uiState.update { it.copy(bottomSliderPromotions = promotions) }
        }
}
