/*
 * Renders the login screen and connects it to a LoginViewModel. The two text fields write through
 * onEmailChange and onPasswordChange, the button calls login(), and the screen reacts to the
 * Response held in loginState. While that state is Loading every input is disabled and the button
 * shows a spinner. A Success whose data is true shows a toast and navigates home, and a Failure
 * shows the exception message under the button. A separate dialog runs the password-reset flow
 * through passwordResetState and clears that state after a successful send and again when it
 * leaves composition.
 */
package manpower.com.benoice.ui.screens

import android.app.Activity
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import manpower.com.benoice.R
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.ui.navigation.Screen

/**
 * The view model defaults to the Hilt-provided instance, and the same object is passed to the
 * reset dialog, so both read and write one shared set of states.
 */
@Composable
fun LoginScreen(
    navController: NavController,
    model: LoginViewModel = hiltViewModel()
) {
    val view = LocalView.current
    val context = LocalContext.current
    // isInEditMode is true in the layout preview, where the view's context is not an Activity, so
    // skipping the block keeps the cast below from running there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so the status bar settings are
        // reapplied each time this screen recomposes, not only once.
        SideEffect {
            // Requires the hosting context to be an Activity; any other context makes this cast
            // throw.
            val window = (view.context as Activity).window
            window.statusBarColor = Color.Black.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
        }
    }

    // Held with remember, so these flags survive recomposition but reset to false when the screen
    // leaves composition or the configuration changes.
    val passwordVisible = remember { mutableStateOf(false) }
    val showForgotPasswordDialog = remember { mutableStateOf(false) }

    // collectAsState recomposes the screen on each new loginState value; isLoading is recomputed
    // from it every time and gates every control below.
    val loginResponse by model.loginState.collectAsState()
    val isLoading = loginResponse is Response.Loading

    // Only a Success carrying true triggers navigation; a Success with false or other data leaves
    // the form in place. Keying the effect on Unit makes the toast and navigation run once while
    // this branch stays composed, not on every recomposition.
    if ((loginResponse as? Response.Success)?.data == true) {
        LaunchedEffect(Unit) {
            Toast.makeText(context, "Login Successful", Toast.LENGTH_SHORT).show()
            navController.navigate(Screen.HomeScreen.route) {
                // inclusive = true pops the splash route and everything above it, including this
                // login entry, so pressing back from home does not return here.
                popUpTo(Screen.SplashScreen.route) { inclusive = true }
            }
        }
    }

    // The dialog exists only while the flag is true; dismissing clears the flag, which removes the
    // dialog and triggers its dispose cleanup.
    if (showForgotPasswordDialog.value) {
        ForgotPasswordDialog(
            model = model,
            onDismiss = { showForgotPasswordDialog.value = false }
        )
    }

    // imePadding shrinks the box by the keyboard height so the fields stay above the soft
    // keyboard.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .background(color = Color(0xFFDCFDF9))
    ) {
        // Drawn first so it sits behind the column; it fills the whole box but paints only the
        // region above the curve.
        LoginBackgroundCurve(color = Color(0xFFFF4000))
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weights .3 and .6 are the only weighted children, so they split the height 1:2.
            // On a 900-pixel column the logo area gets 300 pixels and the form gets 600.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(.3f),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.benoicetext),
                    contentDescription = "Logo",
                    modifier = Modifier.size(150.dp),
                    tint = Color.White
                )
            }
            Column(
                modifier = Modifier
                    .weight(.6f)
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp)
                    .padding(top = 60.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Welcome !",
                    color = Color(0xFFFF4000),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 5.sp
                )
                Text(
                    text = "Login to your account",
                    modifier = Modifier.padding(top = 4.dp, bottom = 24.dp),
                    color = Color.Black
                )
                // The value comes straight from the view model, so typed text appears only after
                // onEmailChange updates model.email; disabledTextColor dims the current content
                // color to 38% alpha while loading.
                TextField(
                    value = model.email,
                    onValueChange = model::onEmailChange,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isLoading,
                    textStyle = TextStyle(color = Color.Black),
                    label = { Text("Enter Email") },
                    trailingIcon = {
                        Icon(
                            imageVector = Icons.Default.Email,
                            contentDescription = null,
                            tint = Color(0xFFFF4000)
                        )
                    },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    colors = TextFieldDefaults.colors(
                        disabledContainerColor = Color.Transparent,
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        cursorColor = Color(0xFFFF4000),
                        focusedIndicatorColor = Color(0xFFFF4000),
                        focusedLabelColor = Color(0xFFFF4000),
                        disabledLabelColor = Color.Gray,
                        disabledTextColor = LocalContentColor.current.copy(alpha = 0.38f)
                    )
                )
                Spacer(Modifier.height(16.dp))
                // Built like the email field; passwordVisible switches between plain text and
                // masking with PasswordVisualTransformation.
                TextField(
                    value = model.password,
                    onValueChange = model::onPasswordChange,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isLoading,
                    textStyle = TextStyle(color = Color.Black),
                    label = { Text("Enter Password") },
                    trailingIcon = {
                        IconButton(
                            onClick = { passwordVisible.value = !passwordVisible.value },
                            enabled = !isLoading,
                            colors = IconButtonDefaults.iconButtonColors(contentColor = Color(0xFFFF4000))
                        ) {
                            // The icon and its description both follow passwordVisible, so they
                            // always describe what the next tap will do.
                            Icon(
                                imageVector = if (passwordVisible.value) Icons.Filled.Face else Icons.Filled.Lock,
                                contentDescription = if (passwordVisible.value) "Hide password" else "Show password"
                            )
                        }
                    },
                    singleLine = true,
                    visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    colors = TextFieldDefaults.colors(
                        disabledContainerColor = Color.Transparent,
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        cursorColor = Color(0xFFFF4000),
                        focusedIndicatorColor = Color(0xFFFF4000),
                        focusedTrailingIconColor = Color(0xFFFF4000),
                        focusedLabelColor = Color(0xFFFF4000),
                        disabledLabelColor = Color.Gray,
                        disabledTextColor = LocalContentColor.current.copy(alpha = 0.38f)
                    )
                )
                // Opens the reset dialog; disabled while a login request is in flight.
                TextButton(
                    onClick = { showForgotPasswordDialog.value = true },
                    modifier = Modifier.align(Alignment.End),
                    enabled = !isLoading
                ) {
                    Text(text = "Forgot Password?", color = Color(0xFFFF4000))
                }
                Spacer(Modifier.height(24.dp))
                Button(
                    onClick = { model.login() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    enabled = !isLoading && model.email.isNotBlank() && model.password.isNotBlank(),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF4000))
                ) {
                    // The spinner replaces the label while loading; the button is disabled at the
                    // same time, so repeated taps cannot start a second login.
                    if (isLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(28.dp), color = Color(0xFFFF4000))
                    } else {
                        Text(text = "Login", color = Color(0xFFDCFDF9), fontSize = 18.sp)
                    }
                }
                // Shown only for a Failure; the fallback text covers exceptions whose message is
                // null.
                AnimatedVisibility(visible = loginResponse is Response.Failure) {
                    val errorMessage = (loginResponse as? Response.Failure)?.e?.message
                    Text(
                        text = errorMessage ?: "An unknown error occurred",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center
                    )
                }
                // The weighted spacer takes all leftover height, pushing the sign-up text to the
                // bottom of the form area.
                Spacer(Modifier.weight(1f))
                // Passing !isLoading makes the link ignore taps during a login request.
                SignUpText(!isLoading, navController)
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}

/**
 * Keeps its own email text, separate from the login field, and sends whatever was typed to
 * sendPasswordResetEmail when Send is tapped.
 */
@Composable
private fun ForgotPasswordDialog(model: LoginViewModel, onDismiss: () -> Unit) {
    val emailToReset = remember { mutableStateOf("") }
    val resetState by model.passwordResetState.collectAsState()
    val context = LocalContext.current

    // Re-runs on each new resetState. On a Success with true it shows the toast, resets the shared
    // state so a stale success cannot fire again, and then closes the dialog.
    LaunchedEffect(resetState) {
        if ((resetState as? Response.Success)?.data == true) {
            Toast.makeText(context, "Password reset email sent.", Toast.LENGTH_LONG).show()
            model.resetPasswordResetState()
            onDismiss()
        }
    }

    // onDismissRequest is the plain onDismiss, so tapping outside or pressing back closes the
    // dialog in any state. The Cancel button, by contrast, is disabled while loading.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Reset Password") },
        text = {
            Column {
                // isError follows resetState only, so typing does not clear the error styling; it
                // stays until the next send changes the state.
                TextField(
                    value = emailToReset.value,
                    onValueChange = { emailToReset.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Enter your email") },
                    isError = resetState is Response.Failure
                )
                // Display error message if the state is a failure
                AnimatedVisibility(visible = resetState is Response.Failure) {
                    // Falls back to a generic message when the failure's exception has no message.
                    val errorMessage = (resetState as? Response.Failure)?.e?.message
                    Text(
                        text = errorMessage ?: "An unknown error occurred",
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        },
        confirmButton = {
            Button(
                onClick = { model.sendPasswordResetEmail(emailToReset.value) },
                enabled = resetState !is Response.Loading,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF4000))
            ) {
                // Shows a spinner while loading; the button is disabled then, so one request runs
                // at a time.
                if (resetState is Response.Loading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
                } else {
                    Text("Send")
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = resetState !is Response.Loading) {
                Text("Cancel")
            }
        }
    )

    // onDispose runs whenever the dialog leaves composition, whether through Cancel, an outside
    // tap or a success. A Failure or Loading state therefore does not reappear the next time the
    // dialog opens.
    DisposableEffect(Unit) {
        onDispose { model.resetPasswordResetState() }
    }
}

/**
 * Traces the canvas's top edge, runs down the right side to 30% of the height, curves back to the
 * left side at the same height, and closes. On a 1000x2000 canvas the control point is (500, 800),
 * and the curve's middle dips to y = 0.25·600 + 0.5·800 + 0.25·600 = 700, which is 35% of the
 * height.
 */
@Composable
private fun LoginBackgroundCurve(color: Color) {
    Canvas(modifier = Modifier.fillMaxSize()) {
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(size.width, 0f)
            lineTo(size.width, size.height * 0.3f)
            quadraticBezierTo(
                x1 = size.width / 2, y1 = size.height * 0.4f,
                x2 = 0f, y2 = size.height * 0.3f
            )
            close()
        }
        drawPath(path = path, color = color)
    }
}

@Composable
private fun SignUpText(isEnabled: Boolean, navController: NavController) {
    // The "SignUp" annotation covers only the characters appended between pushStringAnnotation and
    // pop, so only the words "Sign Up" carry it.
    val annotatedText = buildAnnotatedString {
        append("Don't have an account? ")
        pushStringAnnotation(tag = "SignUp", annotation = "SignUp")
        withStyle(SpanStyle(color = Color(0xFFFF4000), fontWeight = FontWeight.Bold)) {
            append("Sign Up")
        }
        pop()
    }
    ClickableText(
        text = annotatedText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        style = LocalTextStyle.current.copy(color = Color.Black, textAlign = TextAlign.Center),
        onClick = { offset ->
            if (isEnabled) {
                // With start and end both at the tapped offset, this returns only annotations
                // covering that character. Taps on "Don't have an account? " find none and do
                // nothing.
                annotatedText.getStringAnnotations(tag = "SignUp", start = offset, end = offset)
                    .firstOrNull()?.let {
                        // Navigates without popUpTo, so the login entry stays on the back stack
                        // beneath the sign-up screen.
                        navController.navigate(Screen.SignupScreen.route)
                    }
            }
        }
    )
}
