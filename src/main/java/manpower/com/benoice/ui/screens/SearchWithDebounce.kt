package manpower.com.benoice.ui.screens

import kotlinx.coroutines.delay

internal suspend fun searchWithDebounce(newQuery: String, viewModel: FeedViewModel) {
    // Wait for typing to settle before running the search
    delay(500)
    // An empty query clears results instead of running a search.
    if (newQuery.isNotEmpty()) {
        viewModel.search(newQuery)
    } else {
        viewModel.clearSearch()
    }
}
