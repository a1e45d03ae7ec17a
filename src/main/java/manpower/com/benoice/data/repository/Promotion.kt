/*
 * Holds one promotion's image and link URLs, both defaulting to empty.
 */
package manpower.com.benoice.data.repository

data class Promotion(
    val imageUrl: String = "",
    val linkUrl: String = ""
)
