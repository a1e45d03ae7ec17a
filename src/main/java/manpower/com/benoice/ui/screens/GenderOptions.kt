/*
 * Renders three fixed gender choices as radio-button rows, each holding a tinted radio button and
 * a black label. The selected option is read from genderState on each composition, while clicks go
 * only through the view model's onGenderChange, so the highlight moves only if that call updates
 * the same state passed in here.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Never writes genderState itself; it only compares each option against its current value.
 */
internal class GenderOptions(
    private val viewModel: SignupViewModel,
    private val genderState: MutableState<String>,
    private val primaryColor: Color
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(flowRowScope: FlowRowScope) {
        // These strings are both the visible labels and the values sent to onGenderChange, so
        // renaming one changes the stored gender value.
        listOf(
            "Male",
            "Female",
            "Other"
        )
            .forEach { genderOption ->
                Row(
                    modifier = Modifier
                        .selectable(
                            selected = (genderOption == genderState.value),
                            onClick = {
                                viewModel.onGenderChange(genderOption)
                            }
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Row and button send the same option, so either tap selects it; an empty
                    // genderState leaves all three unselected.
                    RadioButton(
                        selected = (genderOption == genderState.value),
                        onClick = {
                            viewModel.onGenderChange(genderOption)
                        },
                        colors = RadioButtonDefaults.colors(selectedColor = primaryColor)
                    )
                    Text(
                        text = genderOption,
                        color = Color.Black,
                        fontSize = 14.sp
                    )
                }
            }
    }
}
