/*
 * A registered candidate record in which every field has a default, so it can be built with no
 * arguments; deletedDate and releaseDate default to null.
 */
package manpower.com.benoice.data.models

data class RegisteredCandidate(
    val candidateId: String = "",
    val candidateName: String = "",
    val siteName: String = "",
    val partnerId: String = "",
    val joiningDate: String = "",
    val expectedSalary: String = "",
    val deletedDate: String? = null,
    val releaseDate: String? = null,
    val id: String = ""
)
