/*
 * Shows a spinner on a tinted full-screen background, then after two seconds adds a wait message
 * and navigates once the view model reports where to go. The view model's splash state is read as
 * Compose state, and snapshotFlow turns reads of that state into a flow the effect can suspend on
 * until a navigation state appears. Either route replaces the splash destination in the back
 * stack.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import manpower.com.benoice.ui.navigation.Screen

@Composable
fun SplashScreen(
    navController: NavController,
    model: SplashViewModel = hiltViewModel()
) {
    // Collection runs only while the lifecycle is at least STARTED, so state changes made while
    // stopped arrive on return.
    val state by model.splashState.collectAsStateWithLifecycle()
    var showPleaseWaitText by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once while the screen stays in composition and is not restarted
    // by recomposition; navigation never happens before the two-second delay, even if the state is
    // already final.
    LaunchedEffect(key1 = Unit) {
        delay(2000)
        showPleaseWaitText = true

        // Wait for the ViewModel to update the state
        snapshotFlow { state }
            .distinctUntilChanged()
            .filter { it is SplashState.NavigateToHome || it is SplashState.NavigateToLogin }
            .first()
            .let { newState ->
                when (newState) {
                    is SplashState.NavigateToHome -> {
                        val route =
                            if (newState.role == "CANDIDATE") Screen.HomeScreen.route else Screen.HomeScreen.route  // Both roles currently share the home route

                        navController.navigate(route) {
                            // Inclusive pop removes the splash screen itself, so pressing back
                            // from the next screen does not return here.
                            popUpTo(Screen.SplashScreen.route) { inclusive = true }
                        }
                    }

                    is SplashState.NavigateToLogin -> {

                        navController.navigate(Screen.WelcomeScreen.route) {
                            popUpTo(Screen.SplashScreen.route) { inclusive = true }
                        }
                    }

                    // Filtered out above; only the two navigate states arrive here.
                    SplashState.Loading -> Unit
                }

            }

    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFDCFDF9))
        ,
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = Color(0xFFFF4000))
            // False until the effect's delay ends, so early frames show only the spinner.
            if (showPleaseWaitText) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(text = "Please Wait...")
            }
        }
    }
}
