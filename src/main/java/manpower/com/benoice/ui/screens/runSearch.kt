/*
 * Filters FeedViewModel's cached sites by a query, publishes the matching job offers as results
 * and clears the searching flag.
 */
package manpower.com.benoice.ui.screens

import kotlinx.coroutines.flow.update

/**
 * Runs client-side search over cached sites.
 */
internal suspend fun FeedViewModel.runSearch(query: String) {
    // Only the query is lowercased; site fields are matched as stored, so "Paris" becomes "paris"
    // and does not match a stored "Paris". An empty query matches every site.
    val q = query.lowercase().trim()
    val results = mutableListOf<JobSearchResult>()
    for (site in cachedSites) {
        val siteFieldMatches = site.name.contains(q) || site.address.contains(q) || site.partnerName.contains(q) || site.salary.contains(q)
        val offerMatches = site.jobOffers.any { it.contains(q) }
        if (siteFieldMatches || offerMatches) {
            // A matching site adds all of its offers, not only the ones that matched.
            for (offer in site.jobOffers) {
                val capitalized = offer.replaceFirstChar { it.uppercase() }
                val capitalizedPartnerName = site.partnerName.replaceFirstChar { it.uppercase() }
                val capitalizedAddress = site.address.replaceFirstChar { it.uppercase() }
                results.add(JobSearchResult(site.id, capitalized, capitalizedPartnerName, capitalizedAddress, site.salary))
            }
        }
    }
    // The key joins id and title, so id "s1" with "Cook" gives "s1Cook", and the first occurrence
    // is kept.
    val distinct = results.distinctBy { it.id + it.jobTitle }
    _uiState.update { it.copy(jobSearchResults = distinct, isSearching = false) }
}
