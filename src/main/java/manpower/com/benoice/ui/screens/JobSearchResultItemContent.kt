/*
 * Emits one JobSearchResultCard per job as lazy-list rows, and an empty list adds nothing.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

fun LazyListScope.jobSearchResultSection(
    jobs: List<JobSearchResult>
) {
    items(jobs) { job ->
        JobSearchResultCard(job)
    }
}
