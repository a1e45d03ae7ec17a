/*
 * Holds each sign-up field as Compose state, each with its own setter, and submits them together
 * to the auth repository. Password edits also regrade passwordStrength.
 */
package manpower.com.benoice.ui.screens

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.repository.AuthRepository

@HiltViewModel
class SignupViewModel @Inject constructor(
    private val repo: AuthRepository
) : ViewModel() {

    /**
     * Success(false) is the idle value that resetSignupState restores; Loading marks a running
     * request, and any other value is whatever firebaseSignUp returned.
     */
    val signupState = mutableStateOf<Response<Boolean>>(Response.Success(false))
    val nameState = mutableStateOf("")
    val emailState = mutableStateOf("")
    val phoneState = mutableStateOf("")
    val passwordState = mutableStateOf("")
    val imageUriState = mutableStateOf<Uri?>(null)

    fun onNameChange(name: String) { nameState.value = name }
    fun onEmailChange(email: String) { emailState.value = email }
    fun onPhoneChange(phone: String) { phoneState.value = phone }
    fun onImageUriChange(uri: Uri?) { imageUriState.value = uri }

    val dobState = mutableStateOf("")
    val genderState = mutableStateOf("")

    fun onDobChange(dob: String) { dobState.value = dob }
    fun onGenderChange(gender: String) { genderState.value = gender }

    // Password strength analysis
    val passwordStrength = mutableStateOf(PasswordStrength.NONE)

    fun onPasswordChange(password: String) {
        passwordState.value = password
        updatePasswordStrength(password)
    }

    /**
     * Length is checked first, so any password under eight characters gives NONE whatever its mix.
     * Otherwise one point is counted per character class present: "abcdefg1" has lowercase and
     * digit, which is 2 and gives MEDIUM; "Abcdef1!" meets all four, which gives VERY_STRONG;
     * "abcdefgh" meets one, which gives WEAK.
     */
    private fun updatePasswordStrength(password: String) {
        if (password.length < 8) {
            passwordStrength.value = PasswordStrength.NONE
            return
        }


        val hasUppercase = password.any { it.isUpperCase() }
        val hasLowercase = password.any { it.isLowerCase() }
        val hasDigit = password.any { it.isDigit() }
        // Spaces and punctuation count here, since any character that is neither a letter nor a
        // digit qualifies.
        val hasSpecialChar = password.any { !it.isLetterOrDigit() }

        val criteriaMet = listOf(hasUppercase, hasLowercase, hasDigit, hasSpecialChar).count { it }

        passwordStrength.value = when (criteriaMet) {
            2 -> PasswordStrength.MEDIUM
            3 -> PasswordStrength.STRONG
            4 -> PasswordStrength.VERY_STRONG
            else -> PasswordStrength.WEAK // Weak if less than 2 criteria
        }
    }

    fun signUp() {
        // Field values are read when the launched coroutine runs. Loading stays visible until the
        // suspend call returns its Response.
        viewModelScope.launch {
            signupState.value = Response.Loading
            signupState.value = repo.firebaseSignUp(
                emailState.value,
                passwordState.value,
                nameState.value,
                imageUriState.value,
                phoneState.value,
                dobState.value,
                genderState.value
            )
        }
    }

    fun resetSignupState() {
        signupState.value = Response.Success(false)
    }
}
