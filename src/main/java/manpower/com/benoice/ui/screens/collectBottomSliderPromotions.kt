/*
 * Feeds bottom slider promotions from the feed repository into FeedViewModel's UI state. Each
 * emitted list replaces bottomSliderPromotions, and an upstream error is caught and logged.
 */
package manpower.com.benoice.ui.screens

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import manpower.com.benoice.data.repository.Promotion

/**
 * Collects bottom slider promotions.
 */
private suspend fun FeedViewModel.collectBottomSliderPromotions() {
    feedRepository.getBottomSliderPromotions()
        .catch(BottomSliderErrorHandler())
        .collect(BottomSliderCollector(this))
}

// Logs the failure; the previous promotions stay in state and updates stop.
internal class BottomSliderErrorHandler : suspend (FlowCollector<List<Promotion>>, Throwable) -> Unit {
    /**
     * The handler emits nothing, so the flow finishes normally after the log.
     */
    override suspend fun invoke(collector: FlowCollector<List<Promotion>>, e: Throwable) {
        Log.e("FeedViewModel", "Error fetching bottom slider promotions", e)
    }
}

internal class BottomSliderCollector(private val viewModel: FeedViewModel) : FlowCollector<List<Promotion>> {
    override suspend fun emit(value: List<Promotion>) {
        // update retries the copy if another writer changes uiState at the same time, so no other
        // field is lost.
        viewModel._uiState.update { it.copy(bottomSliderPromotions = value) }
    }
}
