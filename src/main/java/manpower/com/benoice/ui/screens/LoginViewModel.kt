/*
 * Holds login screen input as Compose state and reports sign-in and password-reset progress
 * through two StateFlows. Each request publishes Loading, then replaces it with the repository's
 * Response.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.repository.AuthRepository

class LoginViewModel @Inject constructor(
    private val repo: AuthRepository
) : ViewModel() {
    
    /**
     * Success(false) serves as the idle value before any sign-in attempt.
     */
    private val _loginState = MutableStateFlow<Response<Boolean>>(Response.Success(false))
    val loginState: StateFlow<Response<Boolean>> = _loginState.asStateFlow()

    private val _passwordResetState = MutableStateFlow<Response<Boolean>>(Response.Success(false))
    val passwordResetState: StateFlow<Response<Boolean>> = _passwordResetState.asStateFlow()

    var email by mutableStateOf("")
        private set
    
    var password by mutableStateOf("")
        private set

    fun onEmailChange(email: String) {
        this.email = email
    }

    fun onPasswordChange(password: String) {
        this.password = password
    }

    fun login() {
        viewModelScope.launch {
            _loginState.value = Response.Loading
            // Uses the email and password held when this line runs, not values typed after it.
            _loginState.value = repo.firebaseSignIn(email, password)
        }
    }

    /**
     * Takes the address as an argument, so it need not match the email field.
     */
    fun sendPasswordResetEmail(email: String) {
        viewModelScope.launch {
            _passwordResetState.value = Response.Loading
            _passwordResetState.value = repo.sendPasswordResetEmail(email)
        }
    }

    /**
     * Returns the flow to its idle value, so new collectors are not shown a finished reset again.
     */
    fun resetPasswordResetState() {
        _passwordResetState.value = Response.Success(false)
    }
}
