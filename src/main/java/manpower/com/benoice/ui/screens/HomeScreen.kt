/*
 * Builds the signed-in home screen as a Scaffold with a top bar, a bottom navigation bar and a
 * content area. HomeScreen creates a nested NavHostController and hands the same instance to the
 * bottom bar, the content and its back handler, so tab selection, rendering and back presses all
 * act on one back stack. The outer navController is passed separately to the top bar and content.
 * A showSuccessDialog argument on the outer back stack entry turns on a flag for three seconds,
 * which is passed to the content, while SuccessDialog animates its content in and out from a
 * visibility flag.
 */
package manpower.com.benoice.ui.screens

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.delay
import manpower.com.benoice.ui.navigation.BottomNavItem

@Composable
fun HomeScreen(
    navController: NavController,
    viewModel: HomeViewModel = hiltViewModel()
) {
    val view = LocalView.current
    // The safe cast yields null when the context is not an Activity, and in that case the back
    // handler's finish call does nothing.
    val activity = LocalContext.current as? Activity

    // Keep the status bar shown; transient bars appear on swipe
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the status bar is shown again and
        // the swipe behaviour is re-applied each time this screen recomposes.
        SideEffect {
            val window = (view.context as Activity).window
            val insetsController = WindowCompat.getInsetsController(window, view)
            insetsController.show(WindowInsetsCompat.Type.statusBars())
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    // Each new sign-out state value recomposes this screen and is forwarded to the content.
    val signOutResponse by viewModel.signOutState.collectAsState()
    // remember keeps this nested controller across recompositions, so the tab back stack survives
    // them.
    val bottomNavController = rememberNavController()
    val primaryRed = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    val currentBackStackEntry = navController.currentBackStackEntryAsState().value
    // This is null when there is no entry or no arguments, and false when the key is absent, so
    // only an explicit true starts the dialog timer.
    val showSuccessDialog = currentBackStackEntry?.arguments?.getBoolean("showSuccessDialog")
    var showDialog by remember { mutableStateOf(false) }
    // Keyed on the argument, the effect restarts when it changes. For example, true sets
    // showDialog, waits 3000 ms, then clears it.
    LaunchedEffect(showSuccessDialog) {
        if (showSuccessDialog == true) {
            showDialog = true
            delay(3000)
            showDialog = false
        }
    }

    // Back pops the nested tab stack first. When no previous entry exists, the tabs are at their
    // start, so the activity is closed.
    BackHandler {
        if (bottomNavController.previousBackStackEntry != null) {
            bottomNavController.popBackStack()
        } else {
            activity?.finish()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            topBar = {
                HomeScreenTopBar(backgroundColor, primaryRed, navController)
            },
            containerColor = backgroundColor,
            bottomBar = {
                BottomNavigationBar(navController = bottomNavController)
            },
            content = { padding ->
                HomeScreenContent(padding, bottomNavController, navController, viewModel, signOutResponse, showDialog)
            }
        )
    }
}

@Composable
fun SuccessDialog(visible: Boolean) {
    // The enter animation fades in while scaling from 0 with a bouncy, low-stiffness spring, and
    // the exit uses the default fade and scale.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn() + scaleIn(
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = 100f
            ), initialScale = 0.0f
        ),
        exit = fadeOut() + scaleOut()
    ) {
            SuccessDialogContent()
    }
}

@Composable
fun BottomNavigationBar(navController: NavHostController) {
    val primaryRed = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    val items = listOf(
        BottomNavItem.Feed,
        BottomNavItem.Profile,
        BottomNavItem.Settings
    )
    NavigationBar(
        containerColor = primaryRed,
        contentColor = backgroundColor
    ) {
        // Reading the nested back stack as state recomposes the bar when the tab changes. An item
        // is selected when its route equals the current destination's route.
        val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

        items.forEach { item ->
            val selected = currentRoute == item.route
            NavigationBarItem(
                icon = {
                    BottomNavigationBarIcon(item)
                },
                label = {
                    BottomNavigationBarLabel(item)
                },
                selected = selected,
                onClick = {
                    navController.navigate(item.route) {
                        // Pop up to the start destination of the graph to avoid building up a large stack
                        navController.graph.startDestinationRoute?.let { startRoute ->
                            popUpTo(startRoute) {
                                // Popped tab destinations keep their saved state, so restoreState
                                // can bring them back when their tab is chosen again.
                                saveState = true
                            }
                        }
                        // Avoid multiple copies of the same destination when re-selecting the same item
                        launchSingleTop = true
                        // Restore state when re-selecting a previously selected item
                        restoreState = true
                    }
                },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = primaryRed,
                    selectedTextColor = Color.Black,
                    indicatorColor = Color.White,
                    unselectedIconColor = Color.White,
                    unselectedTextColor = Color.White
                )
            )
        }
    }
}
