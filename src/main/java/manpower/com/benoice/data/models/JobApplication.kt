package manpower.com.benoice.data.models

/**
 * Defaults for all fields give the no-argument constructor Firebase deserialization needs.
 * status maps a partner's id to that partner's reaction.
 */
data class JobApplication(
    val id: String? = null,
    val userId: String = "",
    val alternatePhoneNumber: String? = null,
    val jobProfile: String? = null,
    val state: String? = null,
    val preferredLocation: String? = null,
    val education: String? = null,
    val workExperience: String? = null,
    val skills: List<String> = emptyList(),
    val resumeUrl: String? = null,
    val submissionTimestamp: String? = null,
    val status: Map<String, PartnerStatus>? = null,
    val chosenPartnerId: String? = null
)
