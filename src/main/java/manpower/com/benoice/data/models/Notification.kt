/*
 * Two sealed notification kinds: one wraps a FreelanceDate, the other an application id, optional
 * job profile and partner status.
 */
package manpower.com.benoice.data.models

sealed class Notification {
    data class FreelanceDateNotification(val freelanceDate: FreelanceDate) : Notification()
    data class JobApplicationNotification(
        val applicationId: String,
        val jobProfile: String?,
        val partnerStatus: PartnerStatus
    ) : Notification()
}
