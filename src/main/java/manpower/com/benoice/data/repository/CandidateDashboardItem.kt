/*
 * Holds one candidate placement record as an immutable data class.
 */
package manpower.com.benoice.data.repository

/**
 * All parameters have defaults, giving a no-argument constructor; the two dates and both maps
 * start null.
 */
data class CandidateDashboardItem(
    val id: String = "",
    val candidateId: String = "",
    val candidateName: String = "",
    val expectedSalary: String = "",
    val joiningDate: String = "",
    val partnerId: String = "",
    val partnerName: String = "",
    val siteName: String = "",
    val releaseDate: String? = null,
    val deletedDate: String? = null,
    val salarySlips: Map<String, String>? = null,
    val daily_logs: Map<String, Any>? = null
)
