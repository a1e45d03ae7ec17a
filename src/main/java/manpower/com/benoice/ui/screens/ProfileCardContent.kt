/*
 * Shows a padded "About Me" section whose body switches between read-only text and an editable
 * field, based on two MutableState values the caller owns. Reading isEditMode.value and
 * bioState.value during composition subscribes this composable to them, so changing either one
 * elsewhere recomposes it. Typing writes straight back into bioState, so the caller sees edits
 * without any callback.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * primaryColor only tints the focused indicator and focused label of the edit field; read mode
 * does not use it.
 */
@Composable
 internal fun ProfileCardContent(
     primaryColor: Color,
     isEditMode: MutableState<Boolean>,
     bioState: MutableState<String>
 ) {
     Column(
         modifier = Modifier.padding(16.dp),
         verticalArrangement = Arrangement.Top,
         horizontalAlignment = Alignment.Start
     ) {
         Text(
             text = "About Me",
             color = Color.Gray,
             fontWeight = FontWeight.Bold,
             style = MaterialTheme.typography.titleMedium
         )
 
        
        Spacer(modifier = Modifier.height(8.dp))
 
         // Both branches show the same bioState, so switching modes keeps whatever was typed.
         if (isEditMode.value) {
             // The field has a fixed 120dp height and stays multi-line by default; its transparent
             // containers let the surrounding background show through.
             OutlinedTextField(
                 value = bioState.value,
                 onValueChange = { bioState.value = it },
                 modifier = Modifier
                     .fillMaxWidth()
                     .height(120.dp),
                 textStyle = TextStyle(color = Color.Black), // Force Black Text
                 label = { Text("Bio") },
                 colors = TextFieldDefaults.colors(

                     focusedContainerColor = Color.Transparent,
                     unfocusedContainerColor = Color.Transparent,
                     focusedIndicatorColor = primaryColor,
                     focusedLabelColor = primaryColor
                 )
             )
         } else {
             // The explicit color and fontSize here take priority over the matching values in the
             // bodyMedium style.
             Text(
                 text = bioState.value,
                 color = Color.Black,
                 fontSize = 24.sp,
                 style = MaterialTheme.typography.bodyMedium
             )
         }
     }
 }
