/*
 * Holds the state for one chat screen. It streams a chat's messages from the repository into a
 * state flow, sends text messages, records voice notes into the cache directory and uploads them
 * as audio messages, and plays one audio message at a time. Recording runs as startRecording and
 * then stopAndSendRecording, which share mediaRecorder and audioFile. The upload then sends
 * through sendMessage to the chat that was current when recording stopped. onCleared cancels
 * message collection and releases the recorder and the player.
 */
package manpower.com.benoice.ui.screens

import android.app.Application
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import manpower.com.benoice.data.models.Message
import manpower.com.benoice.data.models.MessageType
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.repository.AuthRepository

class ChatViewModel @Inject constructor(
    private val repo: AuthRepository,
    private val app: Application
) : ViewModel() {

    /**
     * The chat whose messages are being collected, and the default target for sendMessage and
     * stopAndSendRecording.
     */
    private var currentChatId: String? = null
    /**
     * Starts as Loading and then mirrors each response of the current chat's flow, failures
     * included.
     */
    private val _messages = MutableStateFlow<Response<List<Message>>>(Response.Loading)
    val messages: StateFlow<Response<List<Message>>> = _messages.asStateFlow()
    /**
     * Collection job for the current chat; only one such job writes to _messages at a time.
     */
    private var messagesJob: Job? = null
    val currentUserId = repo.getCurrentUserId()

    private val _isRecording = MutableStateFlow(false)
    val isRecording: StateFlow<Boolean> = _isRecording.asStateFlow()

    /**
     * Non-null only from startRecording until releaseRecorder runs.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var audioFile: File? = null

    /**
     * Id of the message whose audio is loading or playing, or null when nothing plays.
     */
    private val _playingMessageId = MutableStateFlow<String?>(null)
    val playingMessageId: StateFlow<String?> = _playingMessageId.asStateFlow()
    private var mediaPlayer: MediaPlayer? = null

    // chatId is the canonical "<applicationId>_<idA>_<idB>" from createCanonicalChatId.
    fun initChat(chatId: String) {
        // Avoid re-initializing if already active
        if (currentChatId == chatId && messagesJob?.isActive == true) return

        currentChatId = chatId
        // Cancelling first keeps an earlier chat's flow from overwriting _messages after the
        // switch.
        messagesJob?.cancel()
        messagesJob = viewModelScope.launch {
            repo.initializeChatAndGetMessages(chatId)
                .collect { response ->
                    _messages.value = response
                    // The failure is still stored in _messages above, so the UI can show it; the
                    // log is extra.
                    if (response is Response.Failure) {
                        Log.e("ChatViewModel", "Error from chat flow: ", response.e)
                    }
                }
        }
    }

    /**
     * The default chatId is read at call time, so the launched coroutine keeps that chat even if
     * initChat switches later. The send result is only logged.
     */
    fun sendMessage(text: String?, messageType: MessageType = MessageType.TEXT, audioUrl: String? = null, audioDuration: Long = 0L, chatId: String? = currentChatId) {
        if (chatId.isNullOrBlank()) {
            Log.e("ChatViewModel", "Cannot send message, chatId is null or blank.")
            return
        }
        viewModelScope.launch {
            val newMessage = Message(
                text = text,
                audioUrl = audioUrl,
                audioDuration = audioDuration,
                messageType = messageType
            )

            // The chat is the one given, or current, when sendMessage was called.
            when (val response = repo.sendMessage(chatId, newMessage)) {
                is Response.Failure -> {
                    Log.e("ChatViewModel", "Failed to send message. The repository returned an error.", response.e)
                }
                else -> {
                    Log.d("ChatViewModel", "Message sent successfully.")
                }
            }
        }
    }

    fun startRecording() {
        // A random UUID gives each recording its own cache file, e.g. audio_<uuid>.3gp.
        audioFile = File(app.cacheDir, "audio_${UUID.randomUUID()}.3gp")
        val recorder = MediaRecorder(app)
        mediaRecorder = recorder
        // MediaRecorder needs source, format, encoder and output file set in this order before
        // prepare.
        recorder.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            setOutputFile(audioFile?.absolutePath)
            try {
                prepare()
                start()
                _isRecording.value = true
            } catch (e: IOException) {
                Log.e("ChatViewModel", "MediaRecorder prepare failed", e)
                _isRecording.value = false
                releaseRecorder()
            }
        }
    }

    fun stopAndSendRecording() {
        // Ignores a stop when nothing is recording, e.g. a second tap after the first already
        // stopped.
        if (!_isRecording.value) return

        _isRecording.value = false
        var success = true
        try {
            // stop throws RuntimeException when no valid audio was captured, e.g. when it is
            // called right after start.
            mediaRecorder?.stop()
        } catch (e: RuntimeException) {
            Log.e("ChatViewModel", "MediaRecorder stop failed. The recording may be invalid.", e)
            success = false
        } finally {
            // Runs whether or not stop worked, so the recorder is released in both cases.
            releaseRecorder()
        }

        if (!success) {
            Log.w("ChatViewModel", "Aborting audio send because recorder failed to stop correctly.")
            audioFile = null
            return
        }

        // Only proceed if the file has content and chatId is valid
        val file = audioFile
        if (file != null && file.exists() && file.length() > 0 && !currentChatId.isNullOrBlank()) {
            val duration = getAudioDuration(file)
            // currentChatId is passed as a value, so the upload targets this chat even if initChat
            // changes it during the upload.
            uploadAudio(currentChatId!!, Uri.fromFile(file), duration)
            // Reset audioFile after sending
            audioFile = null
        } else {
            Log.e("ChatViewModel", "Audio send failed: File is invalid, empty, or ChatId is missing.")
            audioFile = null
        }
    }

    private fun releaseRecorder() {
        // reset returns the recorder to idle before release; both calls do nothing when
        // mediaRecorder is null.
        mediaRecorder?.reset()
        mediaRecorder?.release()
        mediaRecorder = null
    }

    private fun uploadAudio(chatId: String, audioUri: Uri, duration: Long) {
        viewModelScope.launch {
            try {
                // For a file Uri, the last path segment is the file name, e.g. audio_<uuid>.3gp.
                val audioId = audioUri.lastPathSegment ?: "audio_${System.currentTimeMillis()}"
                // Any exception from the upload skips the send and is only logged, so no message
                // is created.
                val remoteUrl = repo.uploadAudio(audioId, audioUri)
                sendMessage(text = null, messageType = MessageType.AUDIO, audioUrl = remoteUrl, audioDuration = duration, chatId = chatId)
            } catch (e: Exception) {
                Log.e("ChatViewModel", "Failed to upload audio", e)
            }
        }
    }

    fun togglePlayback(message: Message) {
        val audioUrl = message.audioUrl ?: return
        if (message.messageType != MessageType.AUDIO || audioUrl.isBlank()) return

        // Tapping the playing message stops it. Tapping another message stops the current one and
        // starts the new one.
        if (_playingMessageId.value == message.id) {
            stopPlayback()
        } else {
            stopPlayback() // Stop any currently playing audio
            // Set before preparing, so the UI marks the message as active while the stream loads.
            _playingMessageId.value = message.id

            mediaPlayer = MediaPlayer().apply {
                try {
                    setDataSource(audioUrl)
                    // Preparation runs in the background, and start is called from the prepared
                    // listener.
                    prepareAsync()
                    setOnPreparedListener { start() }
                    setOnCompletionListener { stopPlayback() }
                    // Returning true marks the error as handled, so the completion listener is not
                    // also called.
                    setOnErrorListener { _, _, _ -> stopPlayback(); true }
                } catch (e: IOException) {
                    stopPlayback()
                }
            }
        }
    }

    /**
     * Each step tolerates a null player, so calling this while nothing plays only clears the id.
     */
    private fun stopPlayback() {
        mediaPlayer?.release()
        mediaPlayer = null
        _playingMessageId.value = null
    }

    override fun onCleared() {
        super.onCleared()
        messagesJob?.cancel()
        releaseRecorder()
        stopPlayback()
    }

    /**
     * Gets the length in milliseconds through a blocking prepare. Any exception yields 0L, and the
     * player is released in every case.
     */
    private fun getAudioDuration(file: File): Long {
        val mp = MediaPlayer()
        return try {
            mp.setDataSource(file.absolutePath)
            mp.prepare()
            mp.duration.toLong()
        } catch (e: Exception) {
            0L
        } finally {
            mp.release()
        }
    }
}
