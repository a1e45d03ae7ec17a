/*
 * Draws one chat and its input bar. ChatScreen collects ChatViewModel's messages, the id of the
 * playing message and the recording flag, opens the chat for its id, and keeps the list scrolled
 * to the newest message. The bottom bar sends typed text or starts and stops voice recording,
 * requesting the microphone permission first when it is missing. MessageBubble draws one message
 * as text or as a tappable voice note with its length, and TextInputBar holds the field with the
 * record and send buttons.
 */
package manpower.com.benoice.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import manpower.com.benoice.data.models.Message
import manpower.com.benoice.data.models.MessageType
import manpower.com.benoice.data.models.Response

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(
    navController: NavController,
    chatId: String,
    partnerName: String,
    viewModel: ChatViewModel = hiltViewModel()
) {
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    // Passed on as State to ChatScreenContent, which reads the current value itself.
    val messagesState = viewModel.messages.collectAsState()
    val playingMessageId = viewModel.playingMessageId.collectAsState()
    val isRecording by viewModel.isRecording.collectAsState()
    val lazyListState = rememberLazyListState()
    // rememberSaveable keeps the draft across configuration changes such as rotation.
    var text by rememberSaveable { mutableStateOf("") }
    val context = LocalContext.current

    // Opening the chat also resets the user's unread count and marks the partner's messages read.
    LaunchedEffect(chatId) { viewModel.initChat(chatId) }

    // Keeps the newest message, the last one, in view.
    LaunchedEffect(messagesState.value) {
        // Only a Response.Success list has a size; any other response counts as 0 and nothing
        // scrolls. With 5 messages it jumps to index 4 without animating.
        val count = (messagesState.value as? Response.Success)?.data?.size ?: 0
        if (count > 0) lazyListState.scrollToItem(count - 1)
    }

    // Recording needs the microphone permission; once granted, recording starts.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> if (granted) viewModel.startRecording() }

    // onSend trims the text and then clears the field. Send is enabled only for non-blank text, so
    // the trimmed text is never empty.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(partnerName, color = primaryColor, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackButton(navController, primaryColor)() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor)
            )
        },
        bottomBar = {
            TextInputBar(
                text = text,
                onTextChange = { text = it },
                isRecording = isRecording,
                primaryColor = primaryColor,
                onSend = {
                    viewModel.sendMessage(text.trim())
                    text = ""
                },
                onRecord = {
                    when {
                        // While recording, the same button stops the recording and sends it.
                        isRecording -> viewModel.stopAndSendRecording()
                        // If the permission is already granted, recording starts at once.
                        // Otherwise the request is launched, and its callback starts recording
                        // only if permission is granted, so a denial does nothing.
                        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                            PackageManager.PERMISSION_GRANTED -> viewModel.startRecording()
                        else -> permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                    }
                }
            )
        }
    ) { paddingValues ->
        ChatScreenContent(
            paddingValues = paddingValues,
            backgroundColor = backgroundColor,
            primaryColor = primaryColor,
            lazyListState = lazyListState,
            viewModel = viewModel,
            playingMessageId = playingMessageId,
            messagesState = messagesState
        )
    }
}

// One message: the user's own on the right in the primary colour, the partner's on the left in white.
@Composable
fun MessageBubble(
    message: Message,
    isSentByCurrentUser: Boolean,
    isPlaying: Boolean,
    onPlayAudio: () -> Unit
) {
    val primaryColor = Color(0xFFFF4000)
    // Text on the user's orange bubble is white; on the partner's white bubble it is black.
    val contentColor = if (isSentByCurrentUser) Color.White else Color.Black
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        contentAlignment = if (isSentByCurrentUser) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        // clip comes before background so the fill takes the rounded shape; widthIn caps a bubble
        // at 280 dp.
        Column(
            modifier = Modifier
                .widthIn(max = 280.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(if (isSentByCurrentUser) primaryColor else Color.White)
                .padding(12.dp)
        ) {
            if (message.messageType == MessageType.AUDIO) {
                Row(
                    modifier = Modifier.clickable(onClick = onPlayAudio),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The play icon is white on the user's own bubble and orange on the partner's.
                    MessageBubblePlayIcon(isPlaying, if (isSentByCurrentUser) Color.White else primaryColor)
                    // audioDuration is in milliseconds and integer division drops the remainder,
                    // so 75500 ms gives 75 s, shown as "1:15".
                    val seconds = message.audioDuration / 1000
                    Text("Voice message %d:%02d".format(seconds / 60, seconds % 60), color = contentColor)
                }
            } else {
                // A text message with null text shows as an empty bubble.
                Text(message.text.orEmpty(), color = contentColor)
            }
            // A timestamp of 0, the model's default, hides the time line. Otherwise the number is
            // turned into a string for toFormattedDateString.
            if (message.timestamp > 0) {
                Text(
                    message.timestamp.toString().toFormattedDateString(),
                    color = contentColor.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

// The text field with the record and send buttons; send is inactive while the text is blank.
@Composable
fun TextInputBar(
    text: String,
    onTextChange: (String) -> Unit,
    isRecording: Boolean,
    primaryColor: Color,
    onSend: () -> Unit,
    onRecord: () -> Unit
) {
    // background comes before navigationBarsPadding and imePadding, so the white fills behind the
    // system navigation bar and keyboard insets while the controls sit above them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .imePadding()
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The field takes the spare width and grows to at most four lines; while recording, its
        // placeholder reads "Recording...".
        OutlinedTextField(
            value = text,
            onValueChange = onTextChange,
            modifier = Modifier.weight(1f),
            placeholder = { Text(if (isRecording) "Recording..." else "Type a message") },
            maxLines = 4
        )
        // The same button records and stops; its icon and description follow isRecording.
        IconButton(onClick = onRecord) {
            Icon(
                imageVector = if (isRecording) Icons.Default.Stop else Icons.Default.Mic,
                contentDescription = if (isRecording) "Stop recording" else "Record",
                tint = primaryColor
            )
        }
        // Disabled for blank text, which also keeps whitespace-only messages from being sent.
        IconButton(onClick = onSend, enabled = text.isNotBlank()) {
            TextInputBarSendIcon(text, primaryColor)
        }
    }
}
