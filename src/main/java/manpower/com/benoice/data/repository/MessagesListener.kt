/*
 * Converts each snapshot of a message node into a list of Message values ordered by timestamp and
 * sends it as a Success into the flow's producer scope. If the listener is cancelled, it sends a
 * Failure and closes the channel.
 */
package manpower.com.benoice.data.repository

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope
import manpower.com.benoice.data.models.Message
import manpower.com.benoice.data.models.Response

class MessagesListener(
    private val producerScope: ProducerScope<Response<List<Message>>>
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val messages = mutableListOf<Message>()
        for (messageSnapshot in snapshot.children) {
            messageSnapshot.getValue(Message::class.java)?.let {
                messages.add(it)
            }
        }
        // sortedBy is stable, so messages with equal timestamps keep their snapshot order.
        // Timestamps 30, 10, 20 come out as 10, 20, 30.
        val sortedMessages = messages.sortedBy { it.timestamp }
        producerScope.trySend(Response.Success(sortedMessages))
    }
    override fun onCancelled(error: DatabaseError) {
        producerScope.trySend(Response.Failure(error.toException()))
        // Closing after the Failure lets the collector receive the error before the flow
        // completes.
        producerScope.close()
    }
}
