package manpower.com.benoice.ui.screens

import java.util.Locale
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update

internal suspend fun FeedViewModel.loadSites() {
    feedRepository.getSites()
        .catch { e ->
            _uiState.update {
                // Clears loading on failure; the flow then ends, so no further site updates
                // arrive.
                it.copy(sitesError = e.message, sitesLoading = false)
            }
        }
        .collect { eventSites ->
            val sites = eventSites.values.filter { event ->
                val status = event.status.lowercase().trim()
                // Status matching ignores case and surrounding spaces.
                status == "active" || status == "approved"
            }

            // Only the first letter is capitalised before distinct: "paris" merges with "Paris",
            // but "PARIS" stays separate.
            val citiesFromSites = sites
                .map { event ->
                    event.city.replaceFirstChar { char ->
                        if (char.isLowerCase()) char.titlecase(Locale.ROOT) else char.toString()
                    }
                }
                .distinct()

            // A blank city falls back to the first site city, or to empty when there are no sites.
            val currentCity =
                _uiState.value.currentLocation.city.ifBlank { citiesFromSites.firstOrNull().orEmpty() }

            _uiState.update {
                it.copy(
                    events = sites,
                    filteredEvents = filterEvents(
                        sites,
                        it.selectedTabIndex,
                        it.searchQuery,
                        currentCity
                    ),
                    sitesLoading = false,
                    cities = citiesFromSites,
                    currentLocation = it.currentLocation.copy(city = currentCity)
                )
            }
        }
}
