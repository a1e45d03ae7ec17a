/*
 * Builds a scrollable job application form, fills the name, email and phone fields from the
 * signed-in user, and submits the entries through HomeViewModel. All form values live as
 * MutableState objects in JobApplicationScreen and are passed down, so each child section writes
 * straight into the parent's state, and the derived flags hasUserInput and isFormValid are
 * recomputed on every recomposition. The four dropdowns share FormDropdown, and the state dropdown
 * fills the location list that the location dropdown reads. The system back key and the top bar
 * icon both go through one handler, which asks for confirmation once any application field has a
 * value. Submitting starts a save in the view model, and an effect watching the save result either
 * navigates away or shows a snackbar.
 */
package manpower.com.benoice.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import manpower.com.benoice.R
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.ui.navigation.Screen

@Composable
fun JobApplicationScreen(navController: NavController) {
    // Obtained through Hilt from the current ViewModelStoreOwner, so the same instance and its
    // flows outlive recompositions of this screen.
    val viewModel: HomeViewModel = hiltViewModel()
    val userState by viewModel.user.collectAsState()
    // collectAsState recomposes the screen on each new emission; this value also drives the effect
    // below and is handed down to the submit button.
    val saveJobApplicationState by viewModel.saveJobApplicationState.collectAsState()

    // The confirmation dialog repeats this colour as its own literal instead of receiving it, so
    // changing the value here leaves the dialog button unchanged.
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    // Used for dropdown item text, which is drawn on a menu whose background is inputColor.
    val textColor = Color.White
    val inputColor = Color.Black

    // One colour set shared by every text field and dropdown anchor, rebuilt on each
    // recomposition.
    val textFieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = inputColor,
        unfocusedTextColor = inputColor,
        cursorColor = primaryColor,
        focusedBorderColor = primaryColor,
        unfocusedBorderColor = Color.Gray,
        focusedLabelColor = primaryColor,
        unfocusedLabelColor = inputColor
    )

    // State variables
    val fullName = rememberSaveable { mutableStateOf("") }
    // rememberSaveable keeps these strings across configuration changes and process recreation.
    val email = rememberSaveable { mutableStateOf("") }
    val phone = rememberSaveable { mutableStateOf("") }
    val alternatePhoneNumber = rememberSaveable { mutableStateOf("") }
    val selectedJobProfile = rememberSaveable { mutableStateOf("") }
    val selectedState = rememberSaveable { mutableStateOf("") }
    val preferredLocation = rememberSaveable { mutableStateOf("") }
    val education = rememberSaveable { mutableStateOf("") }
    val workExperience = rememberSaveable { mutableStateOf("") }
    // Kept as its own saved flag and updated only by WorkExperienceField's onValueChange, which
    // sets it together with the text, so both are restored as a pair.
    val isWorkExperienceValid = rememberSaveable { mutableStateOf(false) }
    // Held only with remember, so the skill list and the picked resume (below) are lost when the
    // activity is recreated, while the saveable fields above survive.
    val skillsList = remember { mutableStateOf(listOf<String>()) }
    val currentSkillInput = rememberSaveable { mutableStateOf("") }
    val resumeUri = remember { mutableStateOf<Uri?>(null) }
    val showConfirmationDialog = remember { mutableStateOf(false) }
    // Remembered so the effect below and the Scaffold's SnackbarHost use one host across
    // recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current

    // Handle response
    LaunchedEffect(saveJobApplicationState) {
        // The effect restarts for each new state value, which cancels any snackbar still pending
        // from the previous one. Success navigates only when data is true; Success with false, and
        // every other state, does nothing here.
        when (val response = saveJobApplicationState) {
            is Response.Success -> {
                if (response.data) {
                    navController.navigate(Screen.UserApplicationScreen.route) {
                        // inclusive = true removes this form from the back stack as well, so going
                        // back from the applications screen skips the submitted form.
                        popUpTo(Screen.JobApplicationScreen.route) { inclusive = true }
                    }
                }
            }
            is Response.Failure -> {
                // showSnackbar suspends until the message is dismissed or the effect is cancelled
                // by the next state.
                snackbarHostState.showSnackbar("Error submitting application")
            }
            else -> Unit
        }
    }

    // Populate data from userState
    LaunchedEffect(userState) {
        // Runs on first composition and on each new user value, overwriting whatever is in these
        // three fields; a null name, email or phone becomes an empty string.
        userState?.let { user ->
            fullName.value = user.name ?: ""
            email.value = user.email ?: ""
            phone.value = user.phone ?: ""
        }
    }

    // Back press handling
    val hasUserInput = selectedJobProfile.value.isNotBlank() ||
            selectedState.value.isNotBlank() ||
            preferredLocation.value.isNotBlank() ||
            education.value.isNotBlank() ||
            workExperience.value.isNotBlank() ||
            skillsList.value.isNotEmpty() ||
            resumeUri.value != null

    // hasUserInput ignores the personal fields, the alternate phone and the unfinished skill text,
    // so values typed only there leave without the dialog. Example: with only an education chosen,
    // back opens the dialog; with nothing chosen, it pops straight away.
    val handleBackPress: () -> Unit = {
        if (hasUserInput) {
            showConfirmationDialog.value = true
        } else {
            navController.popBackStack()
        }
    }

    // Enabled on every composition, so the system back key always goes through the same decision
    // as the top bar icon.
    BackHandler { handleBackPress() }

    if (showConfirmationDialog.value) {
        // Exit clears the flag before popping, so the dialog does not show again if this screen is
        // composed once more.
        ConfirmationDialog(
            onConfirm = {
                showConfirmationDialog.value = false
                navController.popBackStack()
            },
            onDismiss = { showConfirmationDialog.value = false }
        )
    }

    // These option lists are rebuilt on each recomposition; the entries in states must match the
    // keys of locationsByState exactly, or the location list stays empty.
    val jobProfiles = listOf("House Keeper", "Gardener", "Production", "Pantry")
    val states = listOf("Rajasthan") // Define states for dropdown
    val locationsByState = mapOf("Rajasthan" to listOf("Alwar")) // Map states to locations
    val educationOptions = listOf("Secondary", "Higher Secondary", "Graduation", "Others")
    // Each dropdown has its own open flag, held here so it is not lost when its LazyColumn item
    // scrolls out and is disposed.
    val isJobProfileExpanded = remember { mutableStateOf(false) }
    val isStateExpanded = remember { mutableStateOf(false) }
    val isPreferredLocationExpanded = remember { mutableStateOf(false) }
    val isEducationExpanded = remember { mutableStateOf(false) }
    // Starts empty each composition lifetime and is not saved; StateDropdown is given both this list
    // and locationsByState.
    val availablePreferredLocations = remember { mutableStateOf(listOf<String>()) }

    // GetContent returns null when the picker is cancelled, and the callback stores that null too,
    // so cancelling clears a previously picked resume.
    val getContentLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri -> resumeUri.value = uri }

    // Every dropdown, a valid whole number of years, at least one skill and a resume are required;
    // the personal fields are not checked. Example: work experience "2.5" is non-blank, but its
    // validity flag is false, so the button stays disabled.
    val isFormValid = selectedJobProfile.value.isNotBlank() &&
            selectedState.value.isNotBlank() &&
            preferredLocation.value.isNotBlank() &&
            education.value.isNotBlank() &&
            workExperience.value.isNotBlank() &&
            isWorkExperienceValid.value &&
            skillsList.value.isNotEmpty() &&
            resumeUri.value != null

    // The Scaffold's padding is applied to the Box so the list starts below the top bar.
    Scaffold(
        topBar = { jobApplicationTopBar(backgroundColor, primaryColor, handleBackPress) },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor)
                    .padding(paddingValues),
                contentAlignment = Alignment.TopStart
            ) {
                // Each section is a separate lazy item, and its values live in this parent rather
                // than in the item, so scrolling a section off screen does not reset it.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Personal Information
                    item {
                        // Arguments are positional and must follow the parameter order: colours,
                        // text colour, then name, email, phone and alternate phone.
                        PersonalInformationSection(textFieldColors, inputColor, fullName, email, phone, alternatePhoneNumber)
                    }

                    item {
                        JobProfileDropdown(
                            isJobProfileExpanded = isJobProfileExpanded,
                            selectedJobProfile = selectedJobProfile,
                            jobProfiles = jobProfiles,
                            inputColor = inputColor,
                            textFieldColors = textFieldColors,
                            textColor = textColor
                        )
                    }
                    // Besides the state itself, this writes preferredLocation and
                    // availablePreferredLocations, which the next item reads.
                    item {
                        // State Dropdown
                        StateDropdown(
                            isStateExpanded = isStateExpanded,
                            selectedState = selectedState,
                            states = states,
                            inputColor = inputColor,
                            textFieldColors = textFieldColors,
                            textColor = textColor,
                            preferredLocation = preferredLocation,
                            locationsByState = locationsByState,
                            availablePreferredLocations = availablePreferredLocations
                        )
                    }

                    item {
                        // Preferred Location Dropdown
                        PreferredLocationDropdown(
                            isPreferredLocationExpanded = isPreferredLocationExpanded,
                            availablePreferredLocations = availablePreferredLocations,
                            inputColor = inputColor,
                            textFieldColors = textFieldColors,
                            textColor = textColor,
                            preferredLocation = preferredLocation
                        )
                    }

                    item {
                        // Education Dropdown
                        EducationDropdown(
                            isEducationExpanded = isEducationExpanded,
                            inputColor = inputColor,
                            textFieldColors = textFieldColors,
                            textColor = textColor,
                            education = education,
                            educationOptions = educationOptions
                        )
                    }

                    // The field updates both the text and its validity flag, which isFormValid
                    // reads.
                    item {
                        // Work Experience Input
                        WorkExperienceField(
                            focusManager = focusManager,
                            inputColor = inputColor,
                            workExperience = workExperience,
                            isWorkExperienceValid = isWorkExperienceValid,
                            textFieldColors = textFieldColors
                        )
                    }

                    // skillsList is the list that isFormValid checks for emptiness and that the
                    // submit button sends.
                    item {
                        // Skills Input
                        SkillRow(
                            blackText = inputColor,
                            currentSkillInput = currentSkillInput,
                            textFieldColors = textFieldColors,
                            primaryColor = primaryColor,
                            skillsList = skillsList
                        )
                    }

                    // The launcher's callback, set above, is what writes resumeUri.
                    item {
                        // Resume Upload
                        ResumeItem(
                            imagePickerLauncher = getContentLauncher,
                            primaryColor = primaryColor,
                            resumeUri = resumeUri,
                            context = context
                        )
                    }

                    // Receives the live MutableState objects, so it reads their values at click
                    // time, not at composition time.
                    item {
                        // Submit Button
                        SubmitApplicationButton(
                            alternatePhoneNumber = alternatePhoneNumber,
                            selectedJobProfile = selectedJobProfile,
                            selectedState = selectedState,
                            preferredLocation = preferredLocation,
                            education = education,
                            workExperience = workExperience,
                            viewModel = viewModel,
                            isFormValid = isFormValid,
                            primaryColor = primaryColor,
                            skillsList = skillsList,
                            resumeUri = resumeUri,
                            saveJobApplicationState = saveJobApplicationState
                        )
                    }
                }
            }
        }
    )
}

@Composable
private fun ConfirmationDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Tapping outside the dialog or pressing back while it is shown calls onDismiss, which, like
    // Stay, keeps the user on the form.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF4000))
            ) {
                Text("Exit", color = Color.White)
            }
        },
        dismissButton = {
            OutlinedButton(onClick = onDismiss) {
                Text("Stay", color = Color.Black)
            }
        },
        title = { Text("Discard changes?") },
        text = { Text("You have unsaved changes. Are you sure you want to leave?") }
    )
}

fun Uri.getFileName(context: Context): String {
    var name: String? = null
    if (scheme == "content") {
        // A null projection asks for all columns; the query may return null, which falls through
        // to the path fallback.
        val cursor = context.contentResolver.query(this, null, null, null, null)
        // use closes the cursor even when reading throws.
        cursor?.use {
            if (it.moveToFirst()) {
                val nameIndex = it.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                name = it.getString(nameIndex)
            }
        }
    }
    // substringAfterLast returns the whole path when it has no '/'.
    return name ?: path?.substringAfterLast('/') ?: "Unknown File"
}

/**
 * The back icon calls the same handler as the system back key, so both respect the unsaved changes
 * check.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun jobApplicationTopBar(backgroundColor: Color, primaryColor: Color, onBack: () -> Unit) {
    CenterAlignedTopAppBar(
        title = { Text("Apply for Job", color = primaryColor, fontWeight = FontWeight.Bold) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(
                    painter = painterResource(R.drawable.baseline_arrow_back_ios_24),
                    contentDescription = "Back",
                    tint = primaryColor
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor)
    )
}

@Composable
private fun PersonalInformationSection(
    textFieldColors: TextFieldColors,
    inputColor: Color,
    fullName: MutableState<String>,
    email: MutableState<String>,
    phone: MutableState<String>,
    alternatePhoneNumber: MutableState<String>
) {
    // Each field comes from one Triple of label, state and keyboard type, so adding a personal
    // field means adding a Triple. KeyboardType only picks the on-screen keyboard and does not
    // filter what is typed.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Personal Information", color = inputColor, fontWeight = FontWeight.Bold)
        listOf(
            Triple("Full Name", fullName, KeyboardType.Text),
            Triple("Email", email, KeyboardType.Email),
            Triple("Phone", phone, KeyboardType.Phone),
            Triple("Alternate Phone Number", alternatePhoneNumber, KeyboardType.Phone)
        ).forEach { (label, field, keyboardType) ->
            OutlinedTextField(
                value = field.value,
                onValueChange = { field.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = inputColor),
                label = { Text(label) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                colors = textFieldColors
            )
        }
    }
}

// A read-only field that opens its options below it; the four dropdowns below use it.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FormDropdown(
    label: String,
    expanded: MutableState<Boolean>,
    selected: String,
    options: List<String>,
    inputColor: Color,
    textFieldColors: TextFieldColors,
    textColor: Color,
    onSelect: (String) -> Unit
) {
    // onExpandedChange toggles the menu when the anchor is tapped; since the field is read-only,
    // the value changes only through onSelect from a menu item.
    ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }) {
        // PrimaryNotEditable makes the whole read-only field the tap target that opens the menu.
        OutlinedTextField(
            value = selected,
            onValueChange = onSelect,
            readOnly = true,
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
            textStyle = TextStyle(color = inputColor),
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
            colors = textFieldColors
        )
        // With an empty options list the menu still opens, but with no items.
        ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            containerColor = inputColor
        ) {
            // Each item reports its choice first and then closes the menu.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option, color = textColor) },
                    onClick = {
                        onSelect(option)
                        expanded.value = false
                    }
                )
            }
        }
    }
}

@Composable
private fun JobProfileDropdown(
    isJobProfileExpanded: MutableState<Boolean>,
    selectedJobProfile: MutableState<String>,
    jobProfiles: List<String>,
    inputColor: Color,
    textFieldColors: TextFieldColors,
    textColor: Color
) {
    // The trailing lambda is FormDropdown's onSelect.
    FormDropdown("Job Profile *", isJobProfileExpanded, selectedJobProfile.value, jobProfiles,
        inputColor, textFieldColors, textColor) { selectedJobProfile.value = it }
}

@Composable
private fun StateDropdown(
    isStateExpanded: MutableState<Boolean>,
    selectedState: MutableState<String>,
    states: List<String>,
    inputColor: Color,
    textFieldColors: TextFieldColors,
    textColor: Color,
    preferredLocation: MutableState<String>,
    locationsByState: Map<String, List<String>>,
    availablePreferredLocations: MutableState<List<String>>
) {
    // Example: with "Rajasthan" selected, picking it again keeps the chosen location and rebuilds
    // the same list; a state missing from the map gives an empty location list.
    FormDropdown("State *", isStateExpanded, selectedState.value, states,
        inputColor, textFieldColors, textColor) { state ->
        // A new state offers its own locations, so a location picked for the old one is cleared.
        if (state != selectedState.value) preferredLocation.value = ""
        selectedState.value = state
        // This is the only place that fills the location list, so the location dropdown has no
        // options until a state is picked in this composition.
        availablePreferredLocations.value = locationsByState[state] ?: emptyList()
    }
}

@Composable
private fun PreferredLocationDropdown(
    isPreferredLocationExpanded: MutableState<Boolean>,
    availablePreferredLocations: MutableState<List<String>>,
    inputColor: Color,
    textFieldColors: TextFieldColors,
    textColor: Color,
    preferredLocation: MutableState<String>
) {
    // Options come from the list that StateDropdown fills, not from a fixed list.
    FormDropdown("Preferred Location *", isPreferredLocationExpanded, preferredLocation.value,
        availablePreferredLocations.value, inputColor, textFieldColors, textColor) {
        preferredLocation.value = it
    }
}

@Composable
private fun EducationDropdown(
    isEducationExpanded: MutableState<Boolean>,
    inputColor: Color,
    textFieldColors: TextFieldColors,
    textColor: Color,
    education: MutableState<String>,
    educationOptions: List<String>
) {
    FormDropdown("Education *", isEducationExpanded, education.value, educationOptions,
        inputColor, textFieldColors, textColor) { education.value = it }
}

@Composable
private fun WorkExperienceField(
    focusManager: FocusManager,
    inputColor: Color,
    workExperience: MutableState<String>,
    isWorkExperienceValid: MutableState<Boolean>,
    textFieldColors: TextFieldColors
) {
    // A blank field shows no error but still leaves the form invalid.
    val showError = workExperience.value.isNotBlank() && !isWorkExperienceValid.value
    OutlinedTextField(
        value = workExperience.value,
        onValueChange = {
            workExperience.value = it
            // Valid only as a whole number of years, 0 or more.
            isWorkExperienceValid.value = (it.toIntOrNull() ?: -1) >= 0
        },
        modifier = Modifier.fillMaxWidth(),
        textStyle = TextStyle(color = inputColor),
        label = { Text("Work Experience (years) *") },
        singleLine = true,
        isError = showError,
        supportingText = { if (showError) Text("Enter the number of years, e.g. 2") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
        colors = textFieldColors
    )
}

/**
 * Builds the JobApplication from the values at the moment of the click; the name, email and phone
 * fields are not parameters and are not placed in it. The resume Uri is passed to the view model
 * separately from the application.
 */
@Composable
private fun SubmitApplicationButton(
    alternatePhoneNumber: MutableState<String>,
    selectedJobProfile: MutableState<String>,
    selectedState: MutableState<String>,
    preferredLocation: MutableState<String>,
    education: MutableState<String>,
    workExperience: MutableState<String>,
    viewModel: HomeViewModel,
    isFormValid: Boolean,
    primaryColor: Color,
    skillsList: MutableState<List<String>>,
    resumeUri: MutableState<Uri?>,
    saveJobApplicationState: Response<Boolean>
) {
    // Enabled only while isFormValid is true, as computed in the parent on each recomposition.
    Button(
        onClick = {
            viewModel.saveJobApplication(
                JobApplication(
                    alternatePhoneNumber = alternatePhoneNumber.value,
                    jobProfile = selectedJobProfile.value,
                    state = selectedState.value,
                    preferredLocation = preferredLocation.value,
                    education = education.value,
                    workExperience = workExperience.value,
                    skills = skillsList.value,
                    submissionTimestamp = System.currentTimeMillis().toString()
                ),
                resumeUri.value
            )
        },
        enabled = isFormValid,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(containerColor = primaryColor)
    ) {
        // rememberUpdatedState keeps one State object whose value is replaced with the latest save
        // state on each recomposition.
        SubmitButtonLabel(rememberUpdatedState(saveJobApplicationState))
    }
}
