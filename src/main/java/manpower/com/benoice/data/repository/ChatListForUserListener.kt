package manpower.com.benoice.data.repository

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.models.UserChat

class ChatListForUserListener(
    private val producerScope: ProducerScope<Response<List<UserChat>>>,
    private val repository: AuthRepositoryImpl,
    private val currentUserId: String
) : ValueEventListener {
    private var job: Job? = null

    override fun onDataChange(snapshot: DataSnapshot) {
        // Runs on an IO coroutine of the flow so the per-chat name lookups happen off the listener's
        // thread. The older change is cancelled and awaited first, so its list never follows this
        // one. The list is sent only after every child is processed.
        val previous = job
        job = producerScope.launch(Dispatchers.IO) {
            previous?.cancelAndJoin()
            val newChatList = mutableListOf<UserChat>()
            for (chatSnapshot in snapshot.children) {
                chatSnapshot.getValue(UserChat::class.java)?.let { chat ->
                    chat.chatId = chatSnapshot.key ?: ""
                    // The partner is the long id part of the chat key that isn't the current user
                    val partnerId = chat.chatId.split('_').firstOrNull { it != currentUserId && it.length > 20 }
                    if (partnerId != null) {
                        // Chats whose key has no part over 20 characters other than the current
                        // user keep their stored partnerName.
                        chat.partnerName = repository.getUserName(partnerId) ?: "Example Partner"
                    }
                    newChatList.add(chat)
                }
            }
            // Newest chat first.
            producerScope.trySend(Response.Success(newChatList.sortedByDescending { it.timestamp }))
        }
    }
    /**
     * No more events follow a cancellation, so the error is sent and then the channel is closed.
     */
    override fun onCancelled(error: DatabaseError) {
        producerScope.trySend(Response.Failure(error.toException()))
        producerScope.close()
    }
}
