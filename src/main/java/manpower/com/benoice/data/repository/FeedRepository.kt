package manpower.com.benoice.data.repository

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map

/**
 * Live reads for the feed. Each flow keeps a value listener on its path and removes it when the
 * collector stops; a cancelled read ends the flow with the error.
 */
class FeedRepository @Inject constructor() {
    private val database = FirebaseDatabase.getInstance()

    // The user's record, users/<uid>; its "name" child is the greeting name.
    fun getUserName(userId: String): Flow<DataSnapshot> =
        listen(database.getReference("users").child(userId))

    // The user's registrations at sites (candidates/<id> with candidateId = uid); deleted ones are
    // no longer placements.
    fun getCandidateDashboardData(userId: String): Flow<List<CandidateDashboardItem>> =
        listen(database.getReference("candidates").orderByChild("candidateId").equalTo(userId))
            .map { snapshot ->
                snapshot.children.mapNotNull { it.getValue(CandidateDashboardItem::class.java) }
                    .filter { it.deletedDate == null }
            }

    // daily_logs/<uid>/<registration id>/<date>
    fun getDailyLogs(userId: String): Flow<DataSnapshot> =
        listen(database.getReference("daily_logs").child(userId))

    fun getSites(): Flow<DataSnapshot> = listen(database.getReference("sites"))

    // Candidates are the accounts with the "user" role.
    fun getUsers(): Flow<DataSnapshot> =
        listen(database.getReference("users").orderByChild("role").equalTo("user"))

    fun getPartners(): Flow<DataSnapshot> = listen(database.getReference("Partners"))

    fun getTopSliderPromotions(): Flow<List<Promotion>> = promotions("top_slider")

    fun getBottomSliderPromotions(): Flow<List<Promotion>> = promotions("bottom_slider")

    private fun promotions(slider: String): Flow<List<Promotion>> =
        listen(database.getReference("promotions").child(slider))
            .map { snapshot -> snapshot.children.mapNotNull { it.getValue(Promotion::class.java) } }

    private fun listen(query: Query): Flow<DataSnapshot> = callbackFlow {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                trySend(snapshot)
            }

            override fun onCancelled(error: DatabaseError) {
                close(error.toException())
            }
        }
        query.addValueEventListener(listener)
        awaitClose { query.removeEventListener(listener) }
    }
}
