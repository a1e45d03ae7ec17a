/*
 * Decides where the app starts. On creation, the view model launches one coroutine that asks
 * AuthRepository whether a Firebase user is signed in. It then replaces the initial Loading with
 * either NavigateToHome carrying the user's role or NavigateToLogin. Observers read the outcome
 * from splashState.
 */
package manpower.com.benoice.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import manpower.com.benoice.data.repository.AuthRepository
import manpower.com.benoice.data.repository.FeedRepository

/**
 * The splash outcomes. The role in NavigateToHome is nullable, so a signed-in user without a role
 * still goes home.
 */
sealed class SplashState {
    object Loading : SplashState()
    data class NavigateToHome(val role: String?) : SplashState()
    object NavigateToLogin : SplashState()
}

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val repo: AuthRepository,
    private val feedRepository: FeedRepository
) : ViewModel() {

    private val _splashState = MutableStateFlow<SplashState>(SplashState.Loading)
    val splashState: StateFlow<SplashState> = _splashState.asStateFlow()

    init {
        viewModelScope.launch {
            // A signed-in user goes home with the first role the database reports.
            _splashState.value = if (repo.isUserAuthenticatedInFirebase()) {
                // first() suspends until the role flow emits. Until it does, splashState stays
                // Loading.
                SplashState.NavigateToHome(repo.getUserRole().first())
            } else {
                SplashState.NavigateToLogin
            }
        }
    }
}
