/*
 * Describes an app update; every property has a default, allowing no-argument construction.
 */
package manpower.com.benoice.data.models

data class AppUpdate(
    val versionCode: String = "",
    val versionName: String = "",
    val releaseNotes: String = "",
    val downloadUrl: String = "",
    val timestamp: Long = 0L,
    val size: String = ""
)
