/*
 * Collects sign-up details into SignupViewModel. Each text field shows a value held by the model
 * and writes edits back through its change handler. The photo comes from a GetContent picker, the
 * date of birth from a platform DatePickerDialog opened by tapping the read-only field, and the
 * gender choices from GenderOptions. Sign Up calls model.signUp(), and signupState then drives the
 * screen. Loading disables the photo button, text fields and Sign Up button and shows a spinner.
 * Failure prints the error, and Success with data true moves to home with a cleared back stack.
 * PasswordStrengthIndicator maps the model's strength to a label and a bar fraction.
 */
package manpower.com.benoice.ui.screens

import android.app.DatePickerDialog
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import java.util.Calendar
import java.util.Locale
import manpower.com.benoice.data.models.Response

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SignupScreen(
    navController: NavController,
    model: SignupViewModel = hiltViewModel()
) {
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    val context = LocalContext.current
    val signupState = model.signupState.value
    // One flag gates every enabled parameter below and the spinner in the Sign Up button.
    val isLoading = signupState is Response.Loading
    // Held with remember only, so the password switches back to hidden after a configuration
    // change such as rotation.
    var passwordVisible by remember { mutableStateOf(false) }

    // GetContent delivers null when the user backs out of the picker. Only a non-null uri reaches
    // the model, so cancelling keeps the photo already chosen.
    val imagePicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri -> if (uri != null) model.onImageUriChange(uri) }

    // The platform date picker, built once; a chosen day is stored as dd/MM/yyyy.
    val datePickerDialog = remember {
        // The calendar is read once, when the dialog is first built. The dialog therefore opens on
        // the day the screen was first composed, not on a previously chosen date.
        val calendar = Calendar.getInstance()
        // The picker's month is zero-based, hence month + 1. Picking 5 March 2001 yields day 5,
        // month 2 and year 2001, which format as "05/03/2001". Locale.US keeps the digits ASCII on
        // any device locale.
        DatePickerDialog(context, { _, year, month, day ->
            model.onDobChange(String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }
    // The date field is read-only, so a tap on it is taken from its interactions.
    val dobInteractionSource = remember { MutableInteractionSource() }
    // Keyed on the remembered source, so collection starts once and runs for as long as the screen
    // is composed.
    LaunchedEffect(dobInteractionSource) {
        dobInteractionSource.interactions.collect {
            // Only a Release opens the dialog. A press that is cancelled, for example by starting
            // a scroll, never shows it, and each completed tap shows it once.
            if (it is PressInteraction.Release) datePickerDialog.show()
        }
    }

    // Home becomes the only entry, so Back from it leaves the app rather than returning here.
    if ((signupState as? Response.Success)?.data == true) {
        // Inside the Success branch, a Unit key runs this block once when the branch enters
        // composition. It is not re-run on later recompositions.
        LaunchedEffect(Unit) {
            // The route and its query argument are a literal string. The home destination's
            // declared route must accept showSuccessDialog in this form.
            navController.navigate("home_screen?showSuccessDialog=true") {
                // Popping to the graph's own id with inclusive removes every entry, including this
                // sign-up screen.
                popUpTo(navController.graph.id) { inclusive = true }
            }
            // Resetting after navigate turns the Success check above false. A later composition
            // with the same model then does not navigate again.
            model.resetSignupState()
        }
    }

    // One colour set is shared by all five fields, so the focused border, label and cursor match
    // across the form.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedBorderColor = primaryColor,
        focusedLabelColor = primaryColor,
        cursorColor = primaryColor,
        focusedTextColor = Color.Black,
        unfocusedTextColor = Color.Black
    )

    // imePadding comes before verticalScroll, so the keyboard shrinks the scroll viewport. Lower
    // fields can then be scrolled above the keyboard instead of being covered.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 32.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Create Account",
            color = primaryColor,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(16.dp))
        Box(
            modifier = Modifier
                .size(100.dp)
                .clip(CircleShape)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            // With no uri chosen, the circle shows a placeholder icon. Once the model holds a uri,
            // AsyncImage loads it and Crop fills the clipped circle without letterboxing.
            val imageUri = model.imageUriState.value
            if (imageUri != null) {
                AsyncImage(
                    model = imageUri,
                    contentDescription = "Profile photo",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(60.dp), tint = primaryColor)
            }
        }
        OutlinedButton(
            onClick = { imagePicker.launch("image/*") },
            enabled = !isLoading,
            modifier = Modifier.padding(top = 8.dp)
        ) {
            Text("Select Profile Photo", color = primaryColor)
        }
        Spacer(Modifier.height(8.dp))
        // Each field is controlled: it shows only what the model holds. If a change handler does
        // not store the new text, typing appears to do nothing.
        OutlinedTextField(
            value = model.nameState.value,
            onValueChange = model::onNameChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            label = { Text("Full Name") },
            singleLine = true,
            colors = fieldColors
        )
        OutlinedTextField(
            value = model.emailState.value,
            onValueChange = model::onEmailChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            label = { Text("Email") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            colors = fieldColors
        )
        OutlinedTextField(
            value = model.phoneState.value,
            onValueChange = model::onPhoneChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            label = { Text("Phone Number") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            colors = fieldColors
        )
        OutlinedTextField(
            value = model.passwordState.value,
            onValueChange = model::onPasswordChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            label = { Text("Password") },
            singleLine = true,
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            trailingIcon = {
                IconButton(
                    onClick = { passwordVisible = !passwordVisible },
                    modifier = Modifier.semantics {
                        // The toggle's accessible label follows the visibility flag, because the
                        // icon drawn inside it is not given a description here.
                        contentDescription = if (passwordVisible) "Hide password" else "Show password"
                    }
                ) {
                    // SignUpPasswordFieldIcon returns a composable lambda, and the trailing ()
                    // invokes it in this slot.
                    SignUpPasswordFieldIcon(passwordVisible, primaryColor)()
                }
            },
            colors = fieldColors
        )
        // The strength bar appears only once at least one character is typed. An empty password
        // shows nothing rather than the "Too short" label.
        if (model.passwordState.value.isNotEmpty()) {
            PasswordStrengthIndicator(model.passwordStrength.value, primaryColor)
        }
        // The empty onValueChange together with readOnly means the date text changes only through
        // the picker callback above. The shared interaction source is what turns a tap into the
        // dialog.
        OutlinedTextField(
            value = model.dobState.value,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            readOnly = true,
            label = { Text("Date of Birth") },
            trailingIcon = { SignupDateRangeIcon(primaryColor)() },
            interactionSource = dobInteractionSource,
            colors = fieldColors
        )
        Text(
            text = "Gender",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            color = Color.Black,
            fontWeight = FontWeight.SemiBold
        )
        // Keyed on the model, so the options object is rebuilt only if a different view model
        // instance is supplied.
        val genderOptions = remember(model) { GenderOptions(model, model.genderState, primaryColor) }
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The options are invoked with the FlowRow's scope, so they are laid out as flow items
            // and wrap onto new lines with 8dp between them.
            genderOptions(this)
        }
        Spacer(Modifier.height(24.dp))
        Button(
            onClick = { model.signUp() },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = !isLoading,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primaryColor)
        ) {
            if (isLoading) {
                // The spinner replaces the label inside the disabled button, which keeps the
                // button's 50dp height during the request.
                CircularProgressIndicator(modifier = Modifier.size(28.dp), color = backgroundColor)
            } else {
                Text(text = "Sign Up", color = backgroundColor, fontSize = 18.sp)
            }
        }
        // signupState is a local val, so the is-check smart-casts it and e can be read directly. A
        // null exception message falls back to the fixed text.
        if (signupState is Response.Failure) {
            Text(
                text = signupState.e.message ?: "An unknown error occurred",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Shows a thin progress bar and a text label for the given strength.
 */
@Composable
private fun PasswordStrengthIndicator(strength: PasswordStrength, primaryColor: Color) {
    // NONE means under 8 characters, whatever the password holds.
    val label = when (strength) {
        // The when is an exhaustive expression over the enum. Adding a PasswordStrength constant
        // stops compilation until it gets a label here.
        PasswordStrength.NONE -> "Too short (at least 8 characters)"
        PasswordStrength.WEAK -> "Weak"
        PasswordStrength.MEDIUM -> "Medium"
        PasswordStrength.STRONG -> "Strong"
        PasswordStrength.VERY_STRONG -> "Very Strong"
    }
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 4.dp)) {
        // The fraction is the ordinal divided by VERY_STRONG's ordinal. With the enum declared in
        // the order listed above, MEDIUM (ordinal 2) gives 2/4 = 0.5 and NONE gives an empty bar.
        // Reordering the enum changes the bar.
        LinearProgressIndicator(
            progress = { strength.ordinal / PasswordStrength.VERY_STRONG.ordinal.toFloat() },
            modifier = Modifier.fillMaxWidth(),
            color = primaryColor
        )
        Text(text = "Password strength: $label", color = Color.Black, fontSize = 12.sp)
    }
}
