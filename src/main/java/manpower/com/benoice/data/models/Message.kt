package manpower.com.benoice.data.models

/**
 * Defaults for all fields give the no-argument constructor Firebase deserialization needs.
 * timestamp is the server time in milliseconds; audioDuration is in milliseconds.
 */
data class Message(
    val id: String = "",
    val senderId: String = "",
    val text: String? = null,
    val audioUrl: String? = null,
    val audioDuration: Long = 0L,
    val messageType: MessageType = MessageType.TEXT,
    val read: Boolean = false,
    val timestamp: Long = 0L
)
