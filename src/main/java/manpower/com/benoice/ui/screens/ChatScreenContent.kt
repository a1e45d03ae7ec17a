/*
 * Renders the chat screen body by switching on the current messages Response: a spinner while
 * loading, a lazily built list of bubbles on success, or an error line on failure. Reading
 * messagesState.value and playingMessageId.value during composition subscribes this function to
 * both State objects, so a new response or a change of the playing message causes recomposition.
 * Each bubble compares the sender with viewModel.currentUserId to pick its side, and its play
 * callback passes the message back to viewModel.togglePlayback.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import manpower.com.benoice.data.models.Message
import manpower.com.benoice.data.models.Response

// Scaffold content of the chat screen: loading indicator, message list or error text.
@Composable
fun ChatScreenContent(
    paddingValues: PaddingValues,
    backgroundColor: Color,
    primaryColor: Color,
    lazyListState: LazyListState,
    viewModel: ChatViewModel,
    playingMessageId: State<String?>,
    messagesState: State<Response<List<Message>>>
) {
    // Background comes before padding in the chain, so the colour also fills the area under the
    // scaffold's bars while the content is inset from them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(paddingValues)
    ) {
        // weight(1f) gives the box all height left in the column; centring applies to the spinner
        // and error text, while the list fills the box.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // Binding the value to a local lets Kotlin smart-cast it, exposing data or e in the
            // matching branch.
            when (val currentMessagesState = messagesState.value) {
                is Response.Loading -> {
                    CircularProgressIndicator(color = primaryColor)
                }
                is Response.Success -> {
                    val messageList = currentMessagesState.data
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = lazyListState
                    ) {
                        items(messageList) { message ->
                            val isSentByCurrentUser = message.senderId == viewModel.currentUserId
                            // Only the bubble whose id equals the playing id is marked playing, so
                            // changing that State moves the playing mark to another bubble.
                            val isPlaying = message.id == playingMessageId.value
                            MessageBubble(
                                message = message,
                                isSentByCurrentUser = isSentByCurrentUser,
                                isPlaying = isPlaying,
                                onPlayAudio = { viewModel.togglePlayback(message) }
                            )
                        }
                    }
                }
                is Response.Failure -> {
                    // When the failure carries no exception, the safe call yields null and the
                    // text ends in the word null.
                    Text(text = "Failed to load messages: ${currentMessagesState.e?.message}")
                }
            }
        }
    }
}
