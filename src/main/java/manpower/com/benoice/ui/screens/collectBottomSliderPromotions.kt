package manpower.com.benoice.ui.screens

import kotlinx.coroutines.flow.catch

/**
 * Collects bottom slider promotions.
 */
private suspend fun FeedViewModel.collectBottomSliderPromotions() {
    // Placed before collect, catch handles only failures from the repository flow; exceptions
    // thrown by the collector pass through.
    feedRepository.getBottomSliderPromotions()
        .catch(BottomSliderErrorHandler())
        .collect(BottomSliderCollector(this))
}
