/*
 * Pairs an id with a nullable Long date; defaults allow empty construction.
 */
package manpower.com.benoice.data.models

data class FreelanceDate(
    val id: String = "",
    val freelanceDate: Long? = null
)
