/*
 * Shows the result of an app-update check held by ProfileViewModel. Opening the screen starts a
 * check, and the column renders whichever state updateCheckState holds. Loading shows a spinner
 * and Failure shows an error line. Success shows either an up-to-date message or the new version's
 * details with a Download button. The download itself is handed to whatever app handles the URL
 * through ACTION_VIEW. The back arrow comes from BackButton, which receives the NavController.
 */
package manpower.com.benoice.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import manpower.com.benoice.data.models.Response

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpdateScreen(
    navController: NavController,
    viewModel: ProfileViewModel = hiltViewModel()
) {
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    val context = LocalContext.current
    // The by delegate reads a Compose State. Every change to the check result recomposes the
    // column below.
    val updateState by viewModel.updateCheckState

    // One check each time the screen is opened.
    LaunchedEffect(Unit) { viewModel.checkForUpdate() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("App Update", color = primaryColor, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackButton(navController, primaryColor)() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor)
            )
        },
        containerColor = backgroundColor
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor)
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Binding updateState to a local val lets each branch smart-cast it, so e and data can
            // be read without casts.
            when (val state = updateState) {
                Response.Loading -> CircularProgressIndicator(color = primaryColor)
                is Response.Failure -> Text(
                    text = state.e.message ?: "Could not check for updates",
                    color = Color.Red
                )
                is Response.Success -> {
                    val update = state.data
                    // A null payload in a Success means the check found nothing newer.
                    if (update == null) {
                        Text("Your app is up to date.", color = Color.Black, style = MaterialTheme.typography.titleMedium)
                    } else {
                        Text(
                            text = "Version ${update.versionName}",
                            color = primaryColor,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleLarge
                        )
                        Text(update.releaseNotes, color = Color.Black, style = MaterialTheme.typography.bodyMedium)
                        // The size is inserted as the update object provides it, with no
                        // formatting or units added here.
                        Text("Size: ${update.size}", color = Color.Gray, style = MaterialTheme.typography.bodyMedium)
                        Button(
                            onClick = {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update.downloadUrl)))
                            },
                            modifier = Modifier.fillMaxWidth().height(50.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = primaryColor, contentColor = Color.White)
                        ) {
                            Text("Download")
                        }
                    }
                }
            }
        }
    }
}
