/*
 * Renders the FreelanceDate at a lazy-list index as a PostedDateItem, whose delete callback is a
 * PostedDateDeleteAction sharing the view model and the dateToDelete state passed in by the
 * caller.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import manpower.com.benoice.data.models.FreelanceDate

class FreelanceItemContent(
    private val items: List<Any?>,
    private val viewModel: FreelanceViewModel,
    private val dateToDelete: MutableState<FreelanceDate?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the item at this index is not a FreelanceDate.
        val item = items[index] as FreelanceDate
        // The delete action is recreated only when the date or the view model changes.
        val action = remember(item, viewModel) {
            PostedDateDeleteAction(item, viewModel, dateToDelete)
        }
        PostedDateItem(date = item, onDeleteClick = action)
    }
}
