/*
 * Chooses how MessageBubble draws a message: as a voice note or as text.
 */
package manpower.com.benoice.data.models

enum class MessageType {
    TEXT,
    AUDIO
}
