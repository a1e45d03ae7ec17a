package manpower.com.benoice.ui.screens

import androidx.compose.runtime.MutableState
import manpower.com.benoice.data.models.FreelanceDate

// Holds the date to delete and opens the confirmation dialog.
class PostedDateDeleteAction(
    private val date: FreelanceDate,
    private val viewModel: FreelanceViewModel,
    private val dateToDelete: MutableState<FreelanceDate?>
) : () -> Unit {
    override fun invoke() {
        dateToDelete.value = date
        viewModel.onOpenDialog()
    }
}
