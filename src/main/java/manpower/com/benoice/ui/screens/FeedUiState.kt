/*
 * Holds everything the feed screen shows as one immutable value; as a data class it gets equality
 * and copy, so each change yields a new instance.
 */
package manpower.com.benoice.ui.screens

import manpower.com.benoice.data.repository.CandidateDashboardItem
import manpower.com.benoice.data.repository.Promotion

/**
 * Defaults describe the starting state: isLoading true, every count zero, every list empty, and
 * the average salary kept as the text N/A.
 */
data class FeedUiState(
    val isLoading: Boolean = true,
    val isPartner: Boolean = false,
    val userName: String = "",
    val activeSitesCount: Int = 0,
    val candidatesCount: Int = 0,
    val employersCount: Int = 0,
    val jobRoleSiteCount: Int = 0,
    val jobRoleAverageSalary: String = "N/A",
    val jobSearchResults: List<JobSearchResult> = emptyList(),
    val isSearching: Boolean = false,
    val candidateDashboardItems: List<CandidateDashboardItem> = emptyList(),
    val recentlyReleasedItems: List<CandidateDashboardItem> = emptyList(),
    val topSliderPromotions: List<Promotion> = emptyList(),
    val bottomSliderPromotions: List<Promotion> = emptyList()
)
