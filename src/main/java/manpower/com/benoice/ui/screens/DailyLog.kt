/*
 * One day's log entry, with a default value for every field.
 */
package manpower.com.benoice.ui.screens

data class DailyLog(
    val id: String = "",
    val date: String = "",
    val status: String = "Pending",
    val overtimeHours: Int = 0,
    val performanceRating: Int = 0
)
