/*
 * Starts the app's interface. On creation, the activity sets its Compose content to NavGraph
 * inside MaterialTheme, so every screen is reached through that graph.
 */
package manpower.com.benoice

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import dagger.hilt.android.AndroidEntryPoint
import manpower.com.benoice.ui.navigation.NavGraph

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                NavGraph()
            }
        }
    }
}
