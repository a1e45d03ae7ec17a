/*
 * Exposes the signed-in user's data and notifications as repository flows, plus two Compose states
 * that track one-shot repository calls for an update check and a profile save. Each action
 * launches in viewModelScope, sets Loading, then replaces it with whatever Response the suspend
 * repository call returns. The UI observes these states rather than waiting on the calls.
 */
package manpower.com.benoice.ui.screens

import android.net.Uri
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import manpower.com.benoice.data.models.AppUpdate
import manpower.com.benoice.data.models.Notification
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.models.User
import manpower.com.benoice.data.repository.AuthRepository

@HiltViewModel
class ProfileViewModel @Inject constructor(private val repo: AuthRepository) : ViewModel() {
    // Success(null) when the signed-in user has no record.
    val userData: Flow<Response<User?>> = repo.getUserData()

    val notifications: Flow<Response<List<Notification>>> = repo.getNotifications()

    /**
     * The initial value is Loading, so the UI shows a pending check until checkForUpdate finishes
     * at least once.
     */
    private val _updateCheckState = mutableStateOf<Response<AppUpdate?>>(Response.Loading)
    val updateCheckState: State<Response<AppUpdate?>> = _updateCheckState

    fun checkForUpdate() {
        viewModelScope.launch {
            _updateCheckState.value = Response.Loading
            _updateCheckState.value = repo.checkForUpdate()
        }
    }


    /**
     * Success(false) acts as the idle value: it is the starting value, and resetUpdateProfileState
     * restores it after the UI has handled a result.
     */
    private val _updateProfileState = mutableStateOf<Response<Boolean>>(Response.Success(false))
    val updateProfileState: State<Response<Boolean>> = _updateProfileState

    fun updateProfile(name: String, bio: String, phone: String, dob: String, gender: String, imageUri: Uri?) {
        viewModelScope.launch {
            _updateProfileState.value = Response.Loading
            _updateProfileState.value = repo.updateProfile(name, bio, phone, dob, gender, imageUri)
        }
    }

    fun resetUpdateProfileState() {
        _updateProfileState.value = Response.Success(false)
    }
}
