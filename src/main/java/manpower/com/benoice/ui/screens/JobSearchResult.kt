/*
 * Holds one result's id, title, company, location and salary as strings.
 */
package manpower.com.benoice.ui.screens

data class JobSearchResult(
    val id: String,
    val jobTitle: String,
    val companyName: String,
    val location: String,
    val salary: String
)
