/*
 * Lays out the home screen body: a bottom-tab NavHost inside the Scaffold padding, a sign-out
 * navigation effect, and a success dialog. HomeScreenContent wraps the changing sign-out response
 * and dialog flag in State objects. It remembers a single HomeScreenScaffoldContent and invokes it
 * as the composable content lambda with the padding. Because that instance reads the State values
 * inside invoke, a new response or flag recomposes it without rebuilding it; only new controllers
 * or a new view model produce a fresh instance.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.ui.navigation.BottomNavItem

/**
 * Implements the composable function type so it can fill a (PaddingValues) -> Unit content slot;
 * the State fields are read inside invoke rather than captured as plain values.
 */
private class HomeScreenScaffoldContent(
    private val bottomNavController: NavHostController,
    private val navController: NavController,
    private val viewModel: HomeViewModel,
    private val signOutState: State<Response<Boolean>>,
    private val showDialog: MutableState<Boolean>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        val route = BottomNavItem.Feed.route
        val modifier = Modifier.padding(innerPadding)
        // The graph lambda is remembered so NavHost gets the same builder across recompositions.
        // It is rebuilt only when navController or viewModel change, the two values that the
        // Profile and Settings destinations capture.
        val builder: NavGraphBuilder.() -> Unit = remember(navController, viewModel) {
            {
                composable(
                    route = BottomNavItem.Feed.route,
                    content = HomeTabContents.feedContent
                )
                composable(
                    route = BottomNavItem.Profile.route,
                    content = ProfileDestinationContent(navController)
                )
                composable(
                    route = BottomNavItem.Settings.route,
                    content = SettingsDestinationContent(viewModel, navController)
                )
            }
        }
        // Feed is the start destination, and switching tabs runs no enter or exit animation.
        NavHost(
            navController = bottomNavController,
            startDestination = route,
            modifier = modifier,
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            builder = builder
        )
        // Once sign-out has succeeded, navigate away from the home screen.
        if (signOutState.value is Response.Success &&
            (signOutState.value as Response.Success<Boolean>).data
        ) {
            // Keyed on Unit, the effect starts once when this branch enters composition, and
            // Compose cancels it if the branch leaves; a Success(false) response skips the branch,
            // so no navigation runs.
            val block = remember(navController) { SignOutNavigationBlock(navController) }
            LaunchedEffect(Unit, block)
        }
        // The flag is read from State here, so a changed value reaches the dialog without a new
        // content instance.
        SuccessDialog(showDialog.value)
    }
}

/**
 * The home Scaffold's content: holds the latest sign-out response and dialog flag in State, so
 * one remembered [HomeScreenScaffoldContent] reads them as they change.
 */
@Composable
fun HomeScreenContent(
    innerPadding: PaddingValues,
    bottomNavController: NavHostController,
    navController: NavController,
    viewModel: HomeViewModel,
    signOutResponse: Response<Boolean>,
    showDialog: Boolean,
) {
    // Returns the same State object across recompositions with its value replaced each time, so
    // the remembered content always sees the latest response.
    val signOutState = rememberUpdatedState(signOutResponse)
    val showDialogState = remember { mutableStateOf(showDialog) }
    // remember uses showDialog only for the first value; this write keeps the state in step on
    // every later recomposition.
    showDialogState.value = showDialog
    // The sign-out response and dialog flag are not keys because they travel through State; a new
    // controller or view model creates a new instance.
    val content = remember(bottomNavController, navController, viewModel) {
        HomeScreenScaffoldContent(bottomNavController, navController, viewModel, signOutState, showDialogState)
    }
    content(innerPadding)
}
