package manpower.com.benoice.ui.screens

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.repository.AuthRepository

@HiltViewModel
class UserApplicationViewModel @Inject constructor(
    private val repo: AuthRepository
) : ViewModel() {

    // Null until the first response arrives.
    private val _jobApplications = MutableStateFlow<Response<List<JobApplication>>?>(null)
    val jobApplications: StateFlow<Response<List<JobApplication>>?> = _jobApplications.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _jobApplication = MutableStateFlow<Response<JobApplication?>>(Response.Loading)
    val jobApplication: StateFlow<Response<JobApplication?>> = _jobApplication.asStateFlow()

    // Unread message count of each partner's chat, keyed by partner id.
    private val _unreadMessageCounts = MutableStateFlow<Map<String, Int>>(emptyMap())
    val unreadMessageCounts: StateFlow<Map<String, Int>> = _unreadMessageCounts.asStateFlow()

    private var applicationsJob: Job? = null
    private var unreadCountJobs: List<Job> = emptyList()

    init {
        loadJobApplications()
    }

    private fun loadJobApplications() {
        applicationsJob?.cancel()
        applicationsJob = viewModelScope.launch {
            repo.getJobApplications().collect { response ->
                _jobApplications.value = response
                _isRefreshing.value = false
            }
        }
    }

    // Restarts the listener, so the list is read again.
    fun refreshData() {
        _isRefreshing.value = true
        loadJobApplications()
    }

    fun refreshApplicationDetails(applicationId: String) {
        _isRefreshing.value = true
        viewModelScope.launch {
            val response = repo.getJobApplicationById(applicationId)
            _jobApplication.value = response
            _isRefreshing.value = false
            if (response is Response.Success) response.data?.let { watchUnreadCounts(it) }
        }
    }

    private fun watchUnreadCounts(application: JobApplication) {
        unreadCountJobs.forEach { it.cancel() }
        unreadCountJobs = application.status.orEmpty().keys.map { partnerId ->
            viewModelScope.launch {
                repo.getUnreadMessageCount(chatIdFor(application.id.orEmpty(), partnerId)).collect { count ->
                    _unreadMessageCounts.update { it + (partnerId to count) }
                }
            }
        }
    }

    // The one chat id of this application's conversation between the signed-in user and a partner.
    fun chatIdFor(applicationId: String, partnerId: String): String =
        repo.createCanonicalChatId(applicationId, partnerId, repo.getCurrentUserId().orEmpty())

    // Marks the partner as the signed-in user's choice, then reads the application again.
    fun selectPartner(applicationId: String, partnerId: String, partnerName: String) {
        viewModelScope.launch {
            val response = repo.selectPartnerForApplication(
                repo.getCurrentUserId().orEmpty(), applicationId, partnerId, partnerName, "Chosen"
            )
            if (response is Response.Failure) {
                Log.e("UserApplicationViewModel", "Failed to choose partner", response.e)
            } else {
                refreshApplicationDetails(applicationId)
            }
        }
    }
}
