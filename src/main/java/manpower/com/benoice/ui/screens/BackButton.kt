/*
 * Shows a back-arrow icon button tinted with the given colour. Tapping it pops the current
 * destination off the supplied navigation controller's back stack.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

class BackButton(private val navController: NavController, private val primaryColor: Color) {

    @Composable
    operator fun invoke() {
        // popBackStack returns false and leaves navigation unchanged when there is no entry to
        // pop.
        IconButton(
            onClick = { navController.popBackStack() }
        ) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = primaryColor
            )
        }
    }
}
