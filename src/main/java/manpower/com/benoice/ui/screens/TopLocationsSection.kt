/*
 * Adds one vertical-list item that holds a "Top Locations" header, a 12dp gap and a horizontal
 * LazyRow of LocationCard entries.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

fun LazyListScope.topLocationsSection(locationList: List<JobLocation>) {
    item {
        SectionHeader("Top Locations")
        Spacer(modifier = Modifier.height(12.dp))
        // An empty locationList still leaves the header and spacer in place, while 16dp separates
        // the cards and 4dp pads both ends of the row.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            items(
                items = locationList
            ) { item ->
                LocationCard(item)
            }
        }
    }
}
