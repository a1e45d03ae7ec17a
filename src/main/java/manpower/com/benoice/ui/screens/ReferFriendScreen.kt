/*
 * Shows a screen that invites the user to share the app. The share button builds a plain-text
 * ACTION_SEND intent. Its subject and body come from string resources, filled in with the app name
 * and package name, and it opens through a system chooser. The top-bar arrow goes back through the
 * activity's back dispatcher, the same path system Back takes. The screen holds no state of its
 * own. Everything the share needs is read from the context when the button is tapped.
 */
package manpower.com.benoice.ui.screens

import android.content.Intent
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import manpower.com.benoice.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReferFriendScreen() {
    // These two literals colour the title, the icons and the button fill, and the bar, scaffold
    // and column background. The other screens repeat the same literals, so changing them here
    // changes only this screen.
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    // The context is captured during composition, but getString and startActivity run inside the
    // click lambda. So resources are read only when the user taps Share.
    val context = LocalContext.current
    // The destination gets no NavController, so the arrow goes back the way system Back does.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // The scaffold hands the top bar's height to the content as innerPadding. The column applies
    // that before its own 24dp, so the centred content never slides under the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.refer_friend_title), color = primaryColor, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = { backDispatcher?.onBackPressed() }) {
                        // The dispatcher was read with a safe call. If the composition has no
                        // back-dispatcher owner, tapping this arrow does nothing.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = primaryColor)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor)
            )
        },
        containerColor = backgroundColor
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor)
                .padding(innerPadding)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The icon is decorative, so a null description keeps screen readers on the text and
            // button.
            Icon(Icons.Filled.Share, contentDescription = null, tint = primaryColor)
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.refer_friend_body),
                color = Color.Black,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(24.dp))
            Button(
                onClick = {
                    val appName = context.getString(R.string.app_name)
                    val send = Intent(Intent.ACTION_SEND).apply {
                        // The plain-text MIME type lets the chooser offer any app that accepts
                        // text, such as messaging and mail apps.
                        type = "text/plain"
                        // getString formats positionally. The subject resource's first placeholder
                        // receives the app name.
                        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.refer_friend_subject, appName))
                        // The message resource's first placeholder gets the app name and its
                        // second the package name. Swapping their order in the string breaks the
                        // shared text.
                        putExtra(Intent.EXTRA_TEXT, context.getString(R.string.refer_friend_message, appName, context.packageName))
                    }
                    context.startActivity(Intent.createChooser(send, context.getString(R.string.refer_friend_chooser)))
                },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryColor, contentColor = Color.White)
            ) {
                // The label comes from a resource, while the arrow's "Back" description above is a
                // literal and does not follow the app's translations.
                Text(stringResource(R.string.refer_friend_button))
            }
        }
    }
}
