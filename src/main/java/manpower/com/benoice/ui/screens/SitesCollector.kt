/*
 * Rebuilds the view model's site cache from each incoming snapshot, then sets the active-site
 * count in UI state to the cache size. Name, address, partner and job offers are lowercased, while
 * salary is kept as stored.
 */
package manpower.com.benoice.ui.screens

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.GenericTypeIndicator
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SitesCollector(private val viewModel: FeedViewModel) : FlowCollector<DataSnapshot> {
    override suspend fun emit(value: DataSnapshot) {
        val list = mutableListOf<CachedSite>()
        // Sites without an id are dropped, so activeSitesCount counts only sites that have one.
        value.children.forEach { snapshot ->
            val id = snapshot.child("id").getValue(String::class.java) ?: return@forEach
            // A missing text field becomes an empty string, not null, so every cached site has all
            // of its fields.
            val name = snapshot.child("name").getValue(String::class.java)?.lowercase() ?: ""
            val address = snapshot.child("address").getValue(String::class.java)?.lowercase() ?: ""
            val partner =
                snapshot.child("partnerName").getValue(String::class.java)?.lowercase() ?: ""
            val salary = snapshot.child("salary").getValue(String::class.java) ?: ""
            val offers =
                snapshot.child("jobOffers")
                    .getValue(object : GenericTypeIndicator<List<String>>() {})
                    ?.map { it.lowercase() }
                    ?: emptyList()

            list.add(CachedSite(id, name, address, partner, salary, offers))
        }
        // The whole cache is replaced, not merged. A snapshot with no children empties it and sets
        // the count to 0.
        viewModel.cachedSites = list
        // update applies the copy atomically and changes only the count, leaving every other state
        // field as it was.
        viewModel._uiState.update { it.copy(activeSitesCount = list.size) }
    }
}
