/*
 * Chat participants and unread counts keyed by string, all defaulting to empty.
 */
package manpower.com.benoice.data.models

data class ChatMetadata(
    val participants: Map<String, Boolean> = emptyMap(),
    val lastMessage: Message? = null,
    val unreadCounts: Map<String, Int> = emptyMap()
)
