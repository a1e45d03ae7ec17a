package manpower.com.benoice.data.models

/**
 * One entry of /userChats/<uid>. chatId comes from the entry's key and partnerName from a lookup,
 * so both are set after deserialization.
 */
data class UserChat(
    var chatId: String = "",
    var partnerName: String = "",
    val lastMessage: Message? = null,
    val unreadCount: Int = 0,
    val timestamp: Long = 0L
)
