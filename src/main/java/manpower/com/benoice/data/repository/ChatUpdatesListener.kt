/*
 * Turns each snapshot of a user's chat records into a list of chat summaries and sends it into a
 * flow's producer scope. Every onDataChange starts a coroutine that first cancels and awaits the
 * one before it, then builds ChatListItem values and sends a single Success. onCancelled sends a
 * Failure and then closes the channel, which ends the flow.
 */
package manpower.com.benoice.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import manpower.com.benoice.data.models.ChatListItem
import manpower.com.benoice.data.models.Message
import manpower.com.benoice.data.models.Response

class ChatUpdatesListener(
    private val producerScope: ProducerScope<Response<List<ChatListItem>>>,
    private val userId: String,
    private val repository: AuthRepositoryImpl
) : ValueEventListener {
    /**
     * Holds the coroutine for the latest change. It is read and replaced only in onDataChange, so
     * each new change can cancel the previous one.
     */
    private var job: Job? = null

    override fun onDataChange(snapshot: DataSnapshot) {
        // Launched in producerScope, so this work ends when the flow's collector stops. The older
        // change is cancelled and awaited first, so its list never follows this one.
        val previous = job
        job = producerScope.launch {
            previous?.cancelAndJoin()
            val chatList = snapshot.children.mapNotNull { chatRecordSnapshot ->
                val chatId = chatRecordSnapshot.key?: return@mapNotNull null
                val lastMessageSnapshot = chatRecordSnapshot.child("lastMessage")
                val lastMessage = lastMessageSnapshot.getValue(Message::class.java)
                // Keys end in the two user ids joined by underscores. For user "uid", key
                // "app_abc_uid" gives partner "abc".
                val partnerId = chatId.split("_").lastOrNull { it != userId }?: return@mapNotNull null

                // A short id is taken to mean the key holds no user id. For user "uid", the key
                // "chat_x" gives the partner "x", which has length 1, so the chat is dropped.
                if (partnerId.length < 15) {
                    Log.w("ChatUpdates", "Skipping chat $chatId due to suspected invalid key structure.")
                    return@mapNotNull null
                }
                val unreadCountSnapshot = chatRecordSnapshot.child("unreadCounts").child(userId)
                // A missing count becomes 0, and the stored Long is narrowed to Int.
                val unreadCount = unreadCountSnapshot.getValue(Long::class.java)?.toInt()?: 0
                val partnerName = repository.getPartnerName(partnerId)?: "Partner"

                // Chats with no lastMessage are left out of the list, but their partner name has
                // still been looked up.
                lastMessage?.let {
                    ChatListItem(chatId, partnerId, partnerName, it, unreadCount)
                }
            }
            // trySend does not suspend, and its result is ignored. If the channel is full or
            // closed, this list is never delivered.
            producerScope.trySend(Response.Success(chatList))
        }
    }
    override fun onCancelled(error: DatabaseError) {
        producerScope.trySend(Response.Failure(error.toException()))
        producerScope.close()
    }
}
