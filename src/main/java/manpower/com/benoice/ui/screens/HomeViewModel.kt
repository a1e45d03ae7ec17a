/*
 * Exposes read-only StateFlows fed by AuthRepository. Construction starts collecting job
 * applications and user data, and each successful applications emission also recomputes the
 * unread-notification flag. Save and sign-out each launch a coroutine that sets Loading and then
 * stores whatever the repository returns. The save state keeps its last result until
 * resetSaveJobApplicationState puts it back to Success(false).
 */
package manpower.com.benoice.ui.screens

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.models.User
import manpower.com.benoice.data.repository.AuthRepository

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val repo: AuthRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Success(false) is the value before any sign-out attempt; signOut then moves it through
     * Loading to the repository result.
     */
    private val _signOutState = MutableStateFlow<Response<Boolean>>(Response.Success(false))
    val signOutState: StateFlow<Response<Boolean>> = _signOutState.asStateFlow()

    private val _unreadNotifications = MutableStateFlow(false)
    val unreadNotifications: StateFlow<Boolean> = _unreadNotifications.asStateFlow()

    private val _jobApplications = MutableStateFlow<Response<List<JobApplication>>>(Response.Loading)
    val jobApplications: StateFlow<Response<List<JobApplication>>> = _jobApplications.asStateFlow()

    private val _user = MutableStateFlow<User?>(null)
    val user: StateFlow<User?> = _user.asStateFlow()

    private val _saveJobApplicationState = MutableStateFlow<Response<Boolean>>(Response.Success(false))
    val saveJobApplicationState: StateFlow<Response<Boolean>> = _saveJobApplicationState.asStateFlow()

    /**
     * Kept so that loadJobApplications can avoid starting a second collector while one is still
     * running.
     */
    private var jobApplicationsCollectionJob: Job? = null

    init {
        loadJobApplications()
        loadUserData()
    }

    fun loadJobApplications() {
        // Calls made while collection runs return here. Once the flow completes or fails, the job
        // is inactive and the next call starts a fresh collection.
        if (jobApplicationsCollectionJob?.isActive == true) return

        jobApplicationsCollectionJob = viewModelScope.launch {
            repo.getJobApplications().collect { response ->
                _jobApplications.value = response
                // Only Success carries a list, so Loading and Failure leave the unread flag at its
                // previous value.
                if (response is Response.Success) {
                    checkForUnreadNotifications(response.data)
                }
            }
        }
    }

    private fun loadUserData() {
        viewModelScope.launch {
            repo.getUserData().collect { response ->
                _user.value = when (response) {
                    is Response.Success -> response.data
                    is Response.Failure -> null
                    // Loading returns from the lambda for this emission only, so the last known
                    // user stays while Failure clears it to null.
                    Response.Loading -> return@collect
                }
            }
        }
    }

    fun saveJobApplication(jobApplication: JobApplication, resumeUri: Uri?) {
        viewModelScope.launch {
            // Set before the suspending call so observers see Loading until the repository
            // returns.
            _saveJobApplicationState.value = Response.Loading
            val state = repo.saveJobApplication(jobApplication, resumeUri)
            _saveJobApplicationState.value = state
        }
    }

    fun resetSaveJobApplicationState() {
        // Restores the initial idle value so the previous save outcome is no longer exposed.
        _saveJobApplicationState.value = Response.Success(false)
    }

    private fun checkForUnreadNotifications(applications: List<JobApplication>) {
        // Statuses [null, "", "x"] give true. All null or empty statuses, or an empty list, give
        // false.
        _unreadNotifications.value = applications.any { it.status?.isNotEmpty() == true }
    }

    fun signOut() {
        viewModelScope.launch {
            _signOutState.value = Response.Loading
            val result = repo.signOut()
            _signOutState.value = result
        }
    }
}
