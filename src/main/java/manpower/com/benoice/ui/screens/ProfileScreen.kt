/*
 * Shows and edits the signed-in user's profile. Data comes from ProfileViewModel's userData flow,
 * and results come from its updateProfileState. Each editable field lives in a remembered local
 * copy that is filled from the loaded record. Those copies feed both the read-only view and the
 * edit form. Save sends the copies, plus any newly picked photo, to updateProfile. The update
 * state then disables the button, shows a result message, and on success switches back to the
 * read-only view.
 */
package manpower.com.benoice.ui.screens

import android.app.DatePickerDialog
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import java.util.Calendar
import java.util.Locale
import manpower.com.benoice.data.models.Response

/**
 * The Profile tab. Edit mode ends only when the save succeeds, so a failed save keeps the input.
 */
@Composable
fun ProfileScreen(
    navController: NavController,
    viewModel: ProfileViewModel = hiltViewModel()
) {
    // These are the same hard-coded colours that NotificationScreen uses.
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    val context = LocalContext.current
    // userData begins as Loading, so the spinner branch shows until the first emission arrives.
    val userResponse by viewModel.userData.collectAsState(initial = Response.Loading)
    // updateProfileState is read as a Compose State, not a flow. Any change to it recomposes the
    // message, the button and the effect below.
    val updateState by viewModel.updateProfileState

    // These copies are kept with remember, so they last only while the screen stays in
    // composition. The read-only view also shows them, not the record, so right after a save it
    // shows what was sent.
    val isEditMode = remember { mutableStateOf(false) }
    val nameState = remember { mutableStateOf("") }
    val phoneState = remember { mutableStateOf("") }
    val dobState = remember { mutableStateOf("") }
    val genderState = remember { mutableStateOf("") }
    val bioState = remember { mutableStateOf("") }
    val imageUri = remember { mutableStateOf<Uri?>(null) }
    // GetContent returns null when the picker is cancelled. That result is ignored, so an earlier
    // pick is kept.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) imageUri.value = uri
    }

    // user is null while loading, after a failure, and when a successful load holds no record.
    val user = (userResponse as? Response.Success)?.data
    // The record fills the fields unless the user is editing them.
    LaunchedEffect(user) {
        // The effect is keyed on the record, so it runs again whenever a new record arrives.
        // Skipping it in edit mode stops a fresh emission from overwriting text being typed. Null
        // fields become empty strings.
        if (user != null && !isEditMode.value) {
            nameState.value = user.name ?: ""
            phoneState.value = user.phone ?: ""
            dobState.value = user.dob ?: ""
            genderState.value = user.gender ?: ""
            bioState.value = user.bio ?: ""
        }
    }
    // Only a Success carrying true leaves edit mode. A failure, or Success(false), keeps the form
    // and its input in place.
    LaunchedEffect(updateState) {
        if ((updateState as? Response.Success)?.data == true) isEditMode.value = false
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.TopCenter
    ) {
        // Only the Success branch with a non-null record draws the profile. The other branches
        // show a single padded message or a spinner.
        when (val response = userResponse) {
            Response.Loading -> CircularProgressIndicator(modifier = Modifier.padding(32.dp), color = primaryColor)
            is Response.Failure -> Text(
                text = response.e.message ?: "Could not load your profile",
                color = Color.Red,
                modifier = Modifier.padding(32.dp)
            )
            is Response.Success -> if (response.data == null) {
                // A successful load that holds no record is shown apart from a load failure.
                Text("No profile found for this account.", color = Color.Gray, modifier = Modifier.padding(32.dp))
            } else {
                // Inside this branch, smart casting gives the non-null record, so email and
                // imageUrl are read straight from it.
                val profile = response.data
                // The column scrolls, so the form and the Save button stay reachable on short
                // screens and when the keyboard is open.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // A freshly picked image takes precedence over the stored URL. An empty URL
                    // counts as no photo, so it falls back to the placeholder icon.
                    val photo: Any? = imageUri.value ?: profile.imageUrl?.takeIf { it.isNotEmpty() }
                    Box(
                        modifier = Modifier
                            .size(120.dp)
                            .clip(CircleShape)
                            .background(Color.White),
                        contentAlignment = Alignment.Center
                    ) {
                        // Coil's AsyncImage accepts either the Uri or the URL string as its model,
                        // so both sources share one path.
                        if (photo == null) {
                            Icon(Icons.Filled.Person, contentDescription = "Profile photo", tint = primaryColor, modifier = Modifier.size(64.dp))
                        } else {
                            AsyncImage(
                                model = photo,
                                contentDescription = "Profile photo",
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxSize()
                            )
                        }
                    }
                    if (isEditMode.value) {
                        // The photo can be changed only in edit mode. The MIME filter limits the
                        // picker to images.
                        TextButton(onClick = { photoPicker.launch("image/*") }) {
                            Text("Change Photo", color = primaryColor)
                        }
                    }

                    // In edit mode the card swaps each read-only row for an input bound to the
                    // same local state. Email stays read-only in both modes because it is taken
                    // from the record.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White)
                    ) {
                        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            if (isEditMode.value) {
                                ProfileTextField("Name", nameState, primaryColor)
                                ProfileInfoRow("Email", profile.email ?: "")
                                ProfileTextField("Phone", phoneState, primaryColor)
                                // The picker opens on today's date, not on the stored value. Its
                                // month is zero-based, so picking 5 March 2024 gives d=5, m=2,
                                // y=2024 and stores "05/03/2024". Locale.US keeps the digits ASCII
                                // on every device.
                                ProfileTextField("Date of Birth", dobState, primaryColor) {
                                    IconButton(onClick = {
                                        val calendar = Calendar.getInstance()
                                        DatePickerDialog(context, { _, y, m, d ->
                                            dobState.value = String.format(Locale.US, "%02d/%02d/%04d", d, m + 1, y)
                                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
                                    }) { SignupDateRangeIcon(primaryColor)() }
                                }
                                // A stored gender shows as selected only if it matches one of the
                                // three labels exactly. Any other value leaves no option selected
                                // until the user picks one.
                                Text("Gender", color = Color.Gray)
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The whole option row and its radio button set the same
                                    // value, so a tap on the label also selects the option.
                                    listOf("Male", "Female", "Other").forEach { option ->
                                        Row(
                                            modifier = Modifier.selectable(
                                                selected = genderState.value == option,
                                                onClick = { genderState.value = option }
                                            ),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            RadioButton(
                                                selected = genderState.value == option,
                                                onClick = { genderState.value = option },
                                                colors = RadioButtonDefaults.colors(selectedColor = primaryColor)
                                            )
                                            Text(option, color = Color.Black)
                                        }
                                    }
                                }
                            } else {
                                // The read-only view shows the local copies, not the record, so it
                                // always shows the last seeded or saved values.
                                Text(
                                    text = nameState.value,
                                    color = Color.Black,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.headlineSmall
                                )
                                ProfileInfoRow("Email", profile.email ?: "")
                                ProfileInfoRow("Phone", phoneState.value)
                                ProfileInfoRow("Date of Birth", dobState.value)
                                ProfileInfoRow("Gender", genderState.value)
                            }
                        }
                    }

                    // The bio card is given the shared edit flag and the bio state, so it follows
                    // the same mode as the fields above.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White)
                    ) {
                        // bioState is the value that Save later sends as the bio.
                        ProfileCardContent(primaryColor, isEditMode, bioState)
                    }

                    // The Success message appears only when the data is true. The Loading case
                    // draws nothing here because the button shows the spinner.
                    when (val state = updateState) {
                        is Response.Failure -> Text(state.e.message ?: "Could not update your profile", color = Color.Red)
                        is Response.Success -> if (state.data) Text("Profile updated successfully", color = primaryColor)
                        Response.Loading -> Unit
                    }

                    // One button does both jobs. It enters edit mode, or, while editing, saves. No
                    // cancel path exists, so edit mode ends only after a save that succeeds.
                    Button(
                        onClick = {
                            if (isEditMode.value) {
                                // The arguments are positional: name, bio, phone, date of birth,
                                // gender, then the picked Uri, or null to keep the current photo.
                                viewModel.updateProfile(
                                    nameState.value,
                                    bioState.value,
                                    phoneState.value,
                                    dobState.value,
                                    genderState.value,
                                    imageUri.value
                                )
                            } else {
                                // resetUpdateProfileState runs before edit mode is entered, so the
                                // previous save's message does not linger over a new edit.
                                viewModel.resetUpdateProfileState()
                                isEditMode.value = true
                            }
                        },
                        enabled = updateState !is Response.Loading,
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryColor, contentColor = Color.White)
                    ) {
                        // While a save is in flight, the button is disabled and shows a spinner in
                        // place of its label, which blocks double submission.
                        if (updateState is Response.Loading) {
                            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
                        } else {
                            Text(if (isEditMode.value) "Save" else "Edit Profile")
                        }
                    }
                    // The spacer leaves a small gap under the button at the end of the scroll.
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}

/**
 * Draws one read-only field as a small gray label above its value.
 */
@Composable
private fun ProfileInfoRow(label: String, value: String) {
    Column {
        Text(label, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
        Text(value, color = Color.Black, style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * The text field edits the caller's MutableState directly, so each keystroke updates the value
 * that Save later sends.
 */
@Composable
private fun ProfileTextField(
    label: String,
    state: MutableState<String>,
    primaryColor: Color,
    trailingIcon: (@Composable () -> Unit)? = null
) {
    // singleLine keeps each field on one line. The optional trailing icon is where the date field
    // places its calendar button.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        trailingIcon = trailingIcon,
        textStyle = TextStyle(color = Color.Black),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = primaryColor,
            focusedLabelColor = primaryColor
        ),
        modifier = Modifier.fillMaxWidth()
    )
}
