package manpower.com.benoice.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import manpower.com.benoice.data.repository.AuthRepository
import manpower.com.benoice.data.repository.FeedRepository

@HiltViewModel
class FeedViewModel @Inject constructor(
    internal val feedRepository: FeedRepository,
    private val authRepository: AuthRepository,
    private val auth: FirebaseAuth
) : ViewModel() {

    internal val _uiState = MutableStateFlow(FeedUiState())
    val uiState: StateFlow<FeedUiState> = _uiState.asStateFlow()

    private val _dailyLogs = MutableStateFlow<Map<String, DailyLog>>(emptyMap())
    val dailyLogs: StateFlow<Map<String, DailyLog>> = _dailyLogs.asStateFlow()

    internal var cachedSites = emptyList<CachedSite>()
    private var userDataJob: Job? = null

    // Keeps the flow collection active for the signed-in user
    private val authStateListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
        val user = firebaseAuth.currentUser
        // The last user's collection ends first, so only the current user's data reaches the state.
        userDataJob?.cancel()
        if (user != null) {
            // User is logged in, start loading their specific data
            loadDataForCurrentUser(user.uid)
        } else {
            // User is logged out, clear data
            _uiState.update { it.copy(isLoading = false, isPartner = false, userName = "", candidateDashboardItems = emptyList()) }
            _dailyLogs.value = emptyMap()
        }
    }

    init {
        // Start listening to auth changes immediately
        loadGenericStats()
        // Firebase calls the listener once on registration with the current user, so a signed-in
        // user's data loads without waiting for a change.
        auth.addAuthStateListener(authStateListener)
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering stops the listener from holding this ViewModel after it is cleared.
        auth.removeAuthStateListener(authStateListener)
    }

    // Loads the data of the signed-in user
    private fun loadDataForCurrentUser(userId: String) {
        Log.d("FeedViewModelDebug", "Starting data load for userId: $userId")
        userDataJob = viewModelScope.launch(Dispatchers.IO) {
            // Define the parts of our query as standard Flows that we can pass to combine.
            val candidateNameFlow = UserNameFlow(feedRepository.getUserName(userId))
                .catch { e -> handleUserNameError(e) }

            val isPartnerFlow = authRepository.isPartner()

            val dashboardItemsFlow = feedRepository.getCandidateDashboardData(userId)
                // Errors end this source with an empty value so combine still emits and the
                // other sources keep updating the screen.
                .catch { e -> handleDashboardItemsError(e) }

            val dailyLogsFlow = DailyLogsFlow(feedRepository.getDailyLogs(userId))
                .catch { e -> handleDailyLogsError(e) }

            // Use the `combine` operator to reactively join the state of all data sources.
            // This block will automatically re-run whenever the result of ANY of the flows change.
            combine(candidateNameFlow, isPartnerFlow, dashboardItemsFlow, dailyLogsFlow) { name, isPartner, items, logs ->
                Log.d("FeedViewModelDebug", "Combine block triggered. isPartner: $isPartner")

                // Items with no release date become reminders, and dated items are only shown as
                // pipeline leads.
                val (undatedItems, datedItems) = items.partition { it.releaseDate == null }

                // Keep only dated items released within the last hour.
                val oneHourAgo = System.currentTimeMillis() - 3_600_000L
                // A new formatter per emission keeps the non-thread-safe SimpleDateFormat
                // unshared; stamps are read in the device's default time zone.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val recentLeads = datedItems.filter { item ->
                    item.releaseDate?.let { releaseDateStr ->
                        try {
                            // A stamp from 30 minutes ago is kept and one from 61 minutes ago is
                            // dropped; a null parse or a thrown error drops the item.
                            sdf.parse(releaseDateStr)?.time?.let { it > oneHourAgo }
                        } catch (e: Exception) {
                            false
                        }
                    } ?: false // Drop if the date cannot be parsed
                }

                // Atomically update the UI state and daily logs.
                _uiState.update {
                    it.copy(
                        userName = name,
                        isPartner = isPartner,
                        candidateDashboardItems = if (isPartner) emptyList() else undatedItems,
                        recentlyReleasedItems = if (isPartner) emptyList() else recentLeads
                    )
                }
                // If the user is a partner, clear any stale daily logs.
                // Otherwise, set them with fresh data from this update.
                if (isPartner) {
                    Log.d("FeedViewModelDebug", "User is a partner. Clearing daily logs.")
                    _dailyLogs.value = emptyMap()
                } else {
                    Log.d("FeedViewModelDebug", "User is a candidate. Setting ${logs.size} daily logs.")
                    _dailyLogs.value = logs
                }

            }.collect { /* The collect call is necessary to activate the flow but we don't need to do anything here. */ }
        }
    }

    fun downloadSalarySlip(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Failures such as no app able to open the URL are logged, not rethrown.
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("FeedViewModel", "Error downloading salary slip", e)
        }
    }

    private fun loadGenericStats() {
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val partJobs = listOf(
                    launch { loadTopSliderPromotions() },
                    launch { loadBottomSliderPromotions() },
                    launch { loadUsers() },
                    launch { loadPartners() },
                    launch { feedRepository.getSites().catch { e -> handleSitesError(e) }.collect(SitesCollector(this@FeedViewModel)) }
                )
                // Waits for all five loads so isLoading only turns false in finally once every
                // part has finished, failed or been cancelled.
                partJobs.joinAll()
            } catch (e: Exception) {
                Log.e("FeedViewModel", "Generic data loading failed", e)
            } finally {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun clearSearch() {
        _uiState.update { it.copy(jobSearchResults = emptyList(), isSearching = false) }
    }
    fun search(query: String) {
        // A blank query clears results without starting a search.
        if (query.isBlank()) { clearSearch(); return }
        _uiState.update { it.copy(isSearching = true) }
        viewModelScope.launch(Dispatchers.Default) { runSearch(query) }
    }

    fun calculateJobDetails(jobRole: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val lowerCaseRole = jobRole.lowercase()
            // Counts every matching site, including those whose salary cannot be parsed, so this
            // can exceed the number of salaries averaged.
            val rolesCount = cachedSites.count { it.jobOffers.contains(lowerCaseRole) }
            // Lower bound of each salary range that can be parsed
            val salaries = cachedSites.filter { it.jobOffers.contains(lowerCaseRole) }.mapNotNull { site ->
                try {
                    // Takes the lower bound of a range, so "12,000 - 15,000" becomes "12000" and
                    // then 12000.0; a value with no dash is read whole, and an empty or
                    // non-numeric bound is skipped.
                    site.salary.split("-").first().trim().replace(",", "").takeIf { it.isNotEmpty() }?.toDouble()
                } catch (e: Exception) {
                    null
                }
            }
            val totalSalary = salaries.sum()
            val count = salaries.size
            // Averages the lower bounds, so 12000 and 15000 give "₹13500"; with no parseable
            // salary it shows "N/A" instead of dividing by zero.
            val salaryString = if (count > 0) "\u20b9${"%.0f".format(totalSalary / count)}" else "N/A"
            _uiState.update { it.copy(jobRoleSiteCount = rolesCount, jobRoleAverageSalary = salaryString) }
        }
    }
}
