/*
 * Holds UI state for a screen where the user posts and deletes freelance dates through
 * AuthRepository. Save and delete each run in viewModelScope: they set their own state to Loading,
 * store the repository Response and send a toast message. When a result is Success(true), they
 * also reload the date list. The list is first loaded at construction, and dialog visibility is a
 * separate flag that the open and close calls toggle.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import manpower.com.benoice.data.models.FreelanceDate
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.repository.AuthRepository

class FreelanceViewModel @Inject constructor(
    private val repo: AuthRepository
) : ViewModel() {

    /**
     * Starts as Success(false) until the first save. A repository result of Success(false) also
     * ends up here, but it sends no toast and triggers no reload.
     */
    private val _saveDateState = mutableStateOf<Response<Boolean>>(Response.Success(false))
    val saveDateState: State<Response<Boolean>> = _saveDateState

    private val _deleteDateState = mutableStateOf<Response<Boolean>>(Response.Success(false))
    val deleteDateState: State<Response<Boolean>> = _deleteDateState

    private val _showDialog = mutableStateOf(false)
    val showDialog: State<Boolean> = _showDialog

    private val _freelanceDates = MutableStateFlow<Response<List<FreelanceDate>>>(Response.Loading)
    val freelanceDates: StateFlow<Response<List<FreelanceDate>>> = _freelanceDates

    /**
     * A default Channel has no buffer, so send suspends the launching coroutine until a collector
     * takes the message, and receiveAsFlow hands each message to only one collector.
     */
    private val _toastChannel = Channel<String>()
    val toastChannel: Flow<String> = _toastChannel.receiveAsFlow()

    init {
        loadFreelanceDates()
    }

    fun saveDate(date: Long) {
        viewModelScope.launch {
            _saveDateState.value = Response.Loading
            val freelanceDate = FreelanceDate(freelanceDate = date)
            val response = repo.saveFreelanceDate(freelanceDate)
            when (response) {
                is Response.Success -> {
                    _saveDateState.value = response
                    // Only a true result sends the toast and reloads; Success(false) changes
                    // nothing but the state.
                    if (response.data) {
                        _toastChannel.send("Date posted successfully")
                        loadFreelanceDates()
                    }
                }

                is Response.Failure -> {
                    _saveDateState.value = response
                    _toastChannel.send("Error posting date: ${response.e.message}")
                }

                // A Loading result from the repository is ignored, so the state stays Loading.
                Response.Loading -> {}
            }
        }
    }

    fun deleteDate(dateId: String) {
        viewModelScope.launch {
            _deleteDateState.value = Response.Loading
            val response = repo.deleteFreelanceDate(dateId)
            when (response) {
                is Response.Success -> {
                    _deleteDateState.value = response
                    if (response.data) {
                        _toastChannel.send("Date deleted successfully")
                        // The reload is launched as a separate coroutine, so freelanceDates
                        // changes after deleteDateState does.
                        loadFreelanceDates()
                    }
                }

                is Response.Failure -> {
                    _deleteDateState.value = response
                    _toastChannel.send("Error deleting date: ${response.e.message}")
                }

                Response.Loading -> {}
            }
        }
    }

    private fun loadFreelanceDates() {
        viewModelScope.launch {
            // No Loading is set before the fetch, so the previous list stays until the new result
            // replaces it.
            _freelanceDates.value = repo.getFreelanceDates()
        }
    }


    fun onOpenDialog() {
        _showDialog.value = true
    }

    fun onCloseDialog() {
        _showDialog.value = false
    }
}
