/*
 * Builds a Compose screen where the user picks a date of today or later, posts it through
 * FreelanceViewModel, and views or deletes dates posted before. FreelanceScreen holds two pieces
 * of local state, the picked date and the id queued for deletion, and reads the view model's save
 * state, date list flow, dialog flag and toast channel. Values flow down to DatePickerCard,
 * CustomDatePickerDialog and PostedDateItem as parameters, and events flow back up as lambdas.
 * Picking a date sets local state, Post sends its epoch milliseconds to saveDate, and a delete tap
 * stores the item's id, opens a confirmation dialog, and calls deleteDate only on confirm.
 */
package manpower.com.benoice.ui.screens

import android.app.DatePickerDialog
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import manpower.com.benoice.R
import manpower.com.benoice.data.models.FreelanceDate
import manpower.com.benoice.data.models.Response

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FreelanceScreen(
    navController: NavController,
    model: FreelanceViewModel = hiltViewModel()
) {
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    // Null until the user picks a date. It uses remember rather than rememberSaveable, so the pick
    // survives recomposition but not a configuration change.
    val datePickerState = remember { mutableStateOf<Date?>(null) }
    val context = LocalContext.current

    // Delegated with by, so reading it subscribes this composable and a change to Loading
    // recomposes the Post button.
    val saveDateState by model.saveDateState
    val freelanceDates by model.freelanceDates.collectAsState()
    // Kept as the State object rather than delegated, so showDialog.value is read below.
    // onOpenDialog and onCloseDialog are the calls here that flip it.
    val showDialog = model.showDialog
    // Set before onOpenDialog so the confirm button knows which item to delete. It is not cleared
    // on close; the next delete tap overwrites it.
    val selectedDateToDelete = remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the collector starts once when the screen enters composition and is
    // cancelled when it leaves. Each message received becomes a short toast.
    LaunchedEffect(Unit) {
        model.toastChannel.collect { message ->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    // Confirm calls deleteDate with the stored id only if one is set, then closes the dialog.
    // Cancel and an outside tap only close it.
    if (showDialog.value) {
        AlertDialog(
            onDismissRequest = { model.onCloseDialog() },
            title = { Text("Delete Date") },
            text = { Text("Are you sure you want to delete this date?") },
            confirmButton = {
                Button(
                    onClick = {
                        selectedDateToDelete.value?.let { model.deleteDate(it) }
                        model.onCloseDialog()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = primaryColor)
                ) {
                    Text("Delete")
                }
            },
            dismissButton = {
                Button(
                    onClick = { model.onCloseDialog() },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    Text("Cancel")
                }
            }
        )
    }

    // System back and the top bar arrow both pop the back stack, so the two exits behave the same.
    BackHandler { navController.popBackStack() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Freelance", color = primaryColor, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back", tint = primaryColor)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor)
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier.background(backgroundColor)) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp)
                    .background(backgroundColor),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The card only reports picks and Post taps; the picked date lives here. isLoading
                // disables Post while saveDateState is Loading, so repeated taps cannot start a
                // second save during that time.
                DatePickerCard(
                    selectedDate = datePickerState.value,
                    onDateSelected = { datePickerState.value = it },
                    onPostClick = {
                        if (datePickerState.value != null) {
                            // The !! is covered by the null check just above. The millis include
                            // the time of day at which the date was picked, because the picker
                            // callback sets only year, month and day on a fresh Calendar.
                            model.saveDate(datePickerState.value!!.time)
                        } else {
                            Toast.makeText(context, "Please select a date first", Toast.LENGTH_SHORT).show()
                        }
                    },
                    isLoading = saveDateState is Response.Loading
                )

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = "Posted Dates",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black,
                    modifier = Modifier.align(Alignment.Start)
                )
                Spacer(modifier = Modifier.height(8.dp))

                // Binding freelanceDates to response lets the smart cast reach response.data and
                // response.e in each branch.
                when (val response = freelanceDates) {
                    is Response.Loading -> {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            color = primaryColor
                        )
                    }
                    is Response.Success -> {
                        val datesList = response.data
                        if (datesList.isEmpty()) {
                            Text(
                                "No dates posted yet.",
                                modifier = Modifier.align(Alignment.CenterHorizontally),
                                color = primaryColor
                            )
                        } else {
                            LazyColumn(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Entries missing freelanceDate or id are dropped, which keeps the
                                // !! in PostedDateItem and the id handed to delete non-null.
                                // Sorting is newest first, so timestamps 100, 300, 200 show as
                                // 300, 200, 100. No key is given, so each row is identified by its
                                // position.
                                items(
                                    datesList
                                        .filter { it.freelanceDate != null && it.id != null }
                                        .sortedByDescending { it.freelanceDate }
                                ) { date ->
                                    PostedDateItem(
                                        date = date,
                                        onDeleteClick = {
                                            selectedDateToDelete.value = date.id
                                            model.onOpenDialog()
                                        }
                                    )
                                }
                            }
                        }
                    }
                    is Response.Failure -> {
                        // If the exception has no message, the template prints the word null.
                        Text(
                            text = "Error loading dates: ${response.e.message}",
                            color = Color.Red,
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Holds only its own dialog flag; the selected date comes in as a parameter and new picks go out
 * through onDateSelected. While isLoading is true the Post button is disabled and shows a spinner
 * instead of its label.
 */
@Composable
fun DatePickerCard(
    selectedDate: Date?,
    onDateSelected: (Date) -> Unit,
    onPostClick: () -> Unit,
    isLoading: Boolean
) {
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    val showDialog = remember { mutableStateOf(false) }
    // Remembered so the formatter is not rebuilt on every recomposition. It renders an abbreviated
    // weekday, an abbreviated month, a two-digit day and a four-digit year in the device locale.
    val dateFormat = remember { SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault()) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = backgroundColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text("Add Availability", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color.Black)
            Text("Select a date to open for freelance work", fontSize = 12.sp, color = Color.Gray, modifier = Modifier.padding(bottom = 16.dp))

            OutlinedCard(
                onClick = { showDialog.value = true },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.outlinedCardColors(containerColor = Color.Transparent),
                border = BorderStroke(1.dp, if (selectedDate != null) primaryColor else Color.LightGray)
            ) {
                Text(
                    text = selectedDate?.let { dateFormat.format(it) } ?: "Select date",
                    color = if (selectedDate != null) primaryColor else Color.Gray,
                    modifier = Modifier.padding(16.dp)
                )
            }

            // The dialog is composed only while the flag is true. Setting the flag false removes
            // it from composition, which runs its onDispose and dismisses the platform dialog.
            if (showDialog.value) {
                CustomDatePickerDialog(
                    onDateSelected = { onDateSelected(it); showDialog.value = false },
                    onDismissRequest = { showDialog.value = false }
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            Button(
                onClick = onPostClick,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp),
                enabled = !isLoading,
                colors = ButtonDefaults.buttonColors(containerColor = primaryColor, contentColor = Color.White, disabledContainerColor = primaryColor.copy(alpha = 0.5f)),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp)
            ) {
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
                } else {
                    Text("Post")
                }
            }
        }
    }
}

/**
 * Wraps the platform DatePickerDialog. It draws no Compose UI itself, only shows and dismisses the
 * native dialog for as long as it stays in composition.
 */
@Composable
fun CustomDatePickerDialog(
    onDateSelected: (Date) -> Unit,
    onDismissRequest: () -> Unit
) {
    val context = LocalContext.current
    // A new Calendar is read on every recomposition, but remember below uses year, month and day
    // only once. It also keeps the first onDateSelected and onDismissRequest lambdas it captured,
    // ignoring later ones.
    val calendar = Calendar.getInstance()
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH)
    val day = calendar.get(Calendar.DAY_OF_MONTH)

    // Remembered, so recomposition shows no second dialog; it is dismissed when it leaves composition.
    val datePickerDialog = remember { DatePickerDialog(context, { _, y, m, d ->
        val newCalendar = Calendar.getInstance().apply { set(y, m, d) }
        // The month m is zero-based as Calendar expects, so it goes to set unchanged. Hour, minute
        // and second stay at the current time.
        onDateSelected(newCalendar.time)
    }, year, month, day).apply {
        // Past dates cannot be picked
        datePicker.minDate = System.currentTimeMillis() - 1000
        // Choosing a date also dismisses the dialog, so this listener runs after a pick as well as
        // after a cancel. DatePickerCard's handlers both just clear its flag, so the double call
        // is harmless.
        setOnDismissListener { onDismissRequest() }
    } }
    // Keyed on the remembered instance, so show runs once per dialog. onDispose dismisses it when
    // the caller stops composing this function.
    DisposableEffect(datePickerDialog) {
        datePickerDialog.show()
        onDispose { datePickerDialog.dismiss() }
    }
}

/**
 * Needs a non-null freelanceDate, which FreelanceScreen ensures by filtering before building rows.
 * The three SimpleDateFormat objects are created anew on each composition.
 */
@Composable
fun PostedDateItem(date: FreelanceDate, onDeleteClick: () -> Unit) {
    val primaryColor = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)
    // freelanceDate is read as epoch milliseconds, the same unit saveDate receives from Date.time.
    val dateObj = Date(date.freelanceDate!!)
    val dayFormat = SimpleDateFormat("dd", Locale.getDefault())
    val monthFormat = SimpleDateFormat("MMM", Locale.getDefault())
    val yearFormat = SimpleDateFormat("yyyy", Locale.getDefault())

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = backgroundColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.size(50.dp).clip(CircleShape).background(primaryColor),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The circle badge shows the two-digit day over the abbreviated month in upper
                    // case.
                    Text(dayFormat.format(dateObj), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                    Text(monthFormat.format(dateObj).uppercase(), color = Color.White, fontSize = 12.sp)
                }
            }
            Spacer(Modifier.width(16.dp))
            Column(horizontalAlignment = Alignment.Start) {
                // Full weekday and full month with an unpadded day, with the year on the line
                // below.
                Text(SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(dateObj), color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text(yearFormat.format(dateObj), color = Color.Black, fontSize = 14.sp)
            }
            // The weighted spacer takes the leftover width, pushing the delete icon to the row's
            // end.
            Spacer(Modifier.weight(1f))
            // A tap does not delete anything itself. The caller's onDeleteClick stores this item's
            // id and opens the confirmation dialog.
            Icon(
                painterResource(R.drawable.baseline_delete_24),
                contentDescription = "Delete",
                modifier = Modifier.size(24.dp).clickable { onDeleteClick() },
                tint = primaryColor
            )
        }
    }
}
