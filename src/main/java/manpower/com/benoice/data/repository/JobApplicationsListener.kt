/*
 * Collects every child of a job-applications snapshot that maps to JobApplication and sends the
 * list, in snapshot order, as one Success into the flow's producer scope. If the listener is
 * cancelled, it sends a Failure and closes the channel.
 */
package manpower.com.benoice.data.repository

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.Response

class JobApplicationsListener(
    private val producerScope: ProducerScope<Response<List<JobApplication>>>
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val applications = mutableListOf<JobApplication>()
        for (applicationSnapshot in snapshot.children) {
            // Children that map to null are skipped rather than failing the whole list.
            applicationSnapshot.getValue(JobApplication::class.java)?.let {
                applications.add(it)
            }
        }
        // An empty snapshot sends an empty list, not a failure.
        producerScope.trySend(Response.Success(applications))
    }
    override fun onCancelled(error: DatabaseError) {
        producerScope.trySend(Response.Failure(error.toException()))
        producerScope.close()
    }
}
