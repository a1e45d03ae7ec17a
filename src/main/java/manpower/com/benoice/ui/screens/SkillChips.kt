/*
 * Draws one input chip per skill, each showing the skill text and an "x" that removes it from the
 * shared list. The chips are never selected and ignore taps. SkillRow passes skillsList.value as
 * skills, so a removal through skillsList recomposes these chips.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.InputChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.SkillChips(
    skills: List<String>,
    primaryColor: Color,
    skillsList: MutableState<List<String>>
) {
    skills.forEach { skill ->
        InputChip(
            selected = false,
            onClick = { },
            label = { SkillChipLabel(skill, primaryColor) },
            trailingIcon = { SkillChipRemoveIcon(skill, skillsList) }
        )
    }
}

@Composable
private fun SkillChipLabel(skill: String, primaryColor: Color) {
    Text(skill, color = primaryColor)
}

@Composable
private fun SkillChipRemoveIcon(skill: String, skillsList: MutableState<List<String>>) {
    // minus builds a new list, and assigning it lets the state see the change. It drops only the
    // first equal entry, so a skill added twice needs two taps.
    Text(
        "x",
        modifier = Modifier.clickable { skillsList.value = skillsList.value - skill }
    )
}
