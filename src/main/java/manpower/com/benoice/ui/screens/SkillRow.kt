/*
 * Builds the form's skills section: a text field with a "+" button that adds the typed skill to
 * skillsList, and a flow row of removable chips below. Two states are shared with the caller.
 * currentSkillInput holds the draft text, and skillsList holds the committed skills, which
 * SkillChips also edits when a chip's "x" is tapped.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LazyItemScope.SkillRow(
    blackText: Color,
    currentSkillInput: MutableState<String>,
    textFieldColors: TextFieldColors,
    primaryColor: Color,
    skillsList: MutableState<List<String>>
) {
    Text("Skills *", color = blackText, fontWeight = FontWeight.Bold)
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val skill = currentSkillInput.value
        OutlinedTextField(
            value = skill,
            onValueChange = { currentSkillInput.value = it },
            modifier = Modifier.weight(1f),
            textStyle = TextStyle(color = blackText),
            label = { Text("Add skill") },
            singleLine = true,
            colors = textFieldColors
        )
        IconButton(
            onClick = {
                if (currentSkillInput.value.isNotBlank()) {
                    // += on a MutableState<List> assigns a new list, which triggers recomposition.
                    // Clearing the draft afterwards empties the field for the next skill.
                    skillsList.value += currentSkillInput.value
                    currentSkillInput.value = ""
                }
            },
            colors = IconButtonDefaults.iconButtonColors(containerColor = primaryColor)
        ) {
            Text("+")
        }
    }
    // spacedBy(8.dp) sets the gap between chips, and the chips wrap onto new lines when the row is
    // full.
    FlowRow(
        modifier = Modifier.padding(top = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        SkillChips(skillsList.value, primaryColor, skillsList)
    }
}
