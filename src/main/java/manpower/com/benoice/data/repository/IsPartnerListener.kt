/*
 * Turns a Realtime Database value listener into Boolean emissions: true when the watched node
 * exists, false when it does not.
 */
package manpower.com.benoice.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope

internal class IsPartnerListener(private val scope: ProducerScope<Boolean>) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        scope.trySend(snapshot.exists())
    }

    override fun onCancelled(error: DatabaseError) {
        Log.e("AuthRepositoryImpl", "Failed to check if user is a partner", error.toException())
        // On cancellation it emits false before closing, so collectors still get a definite
        // answer.
        scope.trySend(false)
        scope.close()
    }
}
