/*
 * Exposes the signed-in user's ended candidate registrations and freelance dates from Firebase
 * Realtime Database as two state flows for a history screen. Construction starts two live
 * listeners, and each database snapshot replaces the whole list in its flow. If no user is signed
 * in when the ViewModel is created, neither listener starts and both flows stay empty lists. Each
 * listener is detached when the ViewModel is cleared.
 */
package manpower.com.benoice.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import manpower.com.benoice.data.models.FreelanceDate
import manpower.com.benoice.data.models.RegisteredCandidate
import javax.inject.Inject

@HiltViewModel
class HistoryViewModel @Inject constructor() : ViewModel() {
    private val _pastRegistrations = MutableStateFlow<List<RegisteredCandidate>>(emptyList())
    val pastRegistrations: StateFlow<List<RegisteredCandidate>> = _pastRegistrations

    private val _freelanceDates = MutableStateFlow<List<FreelanceDate>>(emptyList())
    val freelanceDates: StateFlow<List<FreelanceDate>> = _freelanceDates

    /**
     * Read once at construction, so a sign-in that happens afterwards does not start either fetch
     * for this instance.
     */
    private val userId = FirebaseAuth.getInstance().currentUser?.uid
    private val database = FirebaseDatabase.getInstance()

    init {
        fetchPastRegistrations()
        fetchFreelanceDates()
    }

    private fun fetchPastRegistrations() {
        userId?.let { uid ->
            viewModelScope.launch {
                val ref = database.getReference("candidates")
                // The match on candidateId is done by the database query, while the
                // ended-registration check happens in memory afterwards.
                val query = ref.orderByChild("candidateId").equalTo(uid)
                val listener = query
                    .addValueEventListener(object : ValueEventListener {
                        override fun onDataChange(snapshot: DataSnapshot) {
                            // Children that deserialize to null are dropped rather than failing
                            // the whole update.
                            val regs = snapshot.children.mapNotNull { 
                                it.getValue(RegisteredCandidate::class.java)
                            }
                            // Only registrations that have ended (deleted or released) belong to the history
                            _pastRegistrations.value = regs.filter { it.deletedDate != null || it.releaseDate != null }
                        }
                        // On cancellation nothing is published, so the flow keeps its last list.
                        override fun onCancelled(error: DatabaseError) {}
                    })
                // Removed when the ViewModel is cleared, so a left screen stops listening.
                addCloseable { query.removeEventListener(listener) }
            }
        }
    }

    private fun fetchFreelanceDates() {
        userId?.let { uid ->
            viewModelScope.launch {
                // Reads every child under users/{uid}/freelanceDates with no filtering.
                val ref = database.getReference("users").child(uid).child("freelanceDates")
                val listener = ref.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        val dates = snapshot.children.mapNotNull { it.getValue(FreelanceDate::class.java) }
                        // The list is replaced, not appended to, so dates removed on the server
                        // also disappear here.
                        _freelanceDates.value = dates
                    }
                    override fun onCancelled(error: DatabaseError) {}
                })
                addCloseable { ref.removeEventListener(listener) }
            }
        }
    }
}
