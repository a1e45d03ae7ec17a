/*
 * Maps each snapshot from the source to the text of its name child. When that child has no value,
 * it emits an empty string, so every snapshot gives exactly one name.
 */
package manpower.com.benoice.ui.screens

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserNameFlow(private val source: Flow<DataSnapshot>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect { snapshot ->
            val name = snapshot.child("name").getValue(String::class.java) ?: ""
            collector.emit(name)
        }
    }
}
