/*
 * Connects the search bar to debounced searching: each edit stores the text, cancels any pending
 * job and launches a new searchWithDebounce, so only the last edit within the delay reaches the
 * view model.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.FeedSearchItem(
    coroutineScope: CoroutineScope,
    viewModel: FeedViewModel,
    searchQuery: MutableState<String>,
    searchJob: MutableState<Job?>
) {
    // Keyed only on coroutineScope and viewModel, this lambda keeps the searchQuery and searchJob
    // objects captured when it was created.
    val onQueryChange: (String) -> Unit = remember(coroutineScope, viewModel) {
        { newQuery ->
            searchQuery.value = newQuery
            // Cancelling a job still in its delay stops its search, so rapid typing ends in one
            // search for the final text.
            searchJob.value?.cancel()
            searchJob.value = coroutineScope.launch {
                searchWithDebounce(newQuery, viewModel)
            }
        }
    }
    SearchBar(searchQuery.value, onQueryChange)
}
