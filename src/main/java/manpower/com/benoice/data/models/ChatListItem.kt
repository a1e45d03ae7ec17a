package manpower.com.benoice.data.models

// Holds chat information for display in the list
data class ChatListItem(
    val chatId: String,
    val partnerId: String,
    val partnerName: String,
    val lastMessage: Message,
    val unreadCount: Int
)
