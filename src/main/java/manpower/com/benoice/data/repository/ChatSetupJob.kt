/*
 * Prepares a chat, then attaches a message listener; any setup failure is sent as a Failure and
 * closes the producer scope.
 */
package manpower.com.benoice.data.repository

import android.util.Log
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope
import manpower.com.benoice.data.models.Message
import manpower.com.benoice.data.models.Response

internal suspend fun AuthRepositoryImpl.setupJob(
    chatId: String,
    currentUserId: String,
    messageListener: ValueEventListener,
    scope: ProducerScope<Response<List<Message>>>
) {
    try {
        // Ensure chat exists and mark it as read before listening for messages
        createChatIfNotExist(chatId)
        markChatAsRead(chatId, currentUserId)
        // Runs only when both setup calls above succeed.
        database.getReference("chats").child(chatId).child("messages").addValueEventListener(messageListener)
    } catch (e: Exception) {
        Log.e("AuthRepo", "Failed during chat initialization setup.", e)
        // The Failure is sent before close(e), so collectors get it before the channel ends with
        // that exception.
        scope.trySend(Response.Failure(e))
        scope.close(e)
    }
}
