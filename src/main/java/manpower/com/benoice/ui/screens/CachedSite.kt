/*
 * Plain value holder for one site's details, with job offers kept as strings.
 */
package manpower.com.benoice.ui.screens

data class CachedSite(
    val id: String,
    val name: String,
    val address: String,
    val partnerName: String,
    val salary: String,
    val jobOffers: List<String>
)
