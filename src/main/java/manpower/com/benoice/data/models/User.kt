package manpower.com.benoice.data.models

/**
 * Defaults for all fields give the no-argument constructor Firebase deserialization needs.
 * id is not stored in the record; the repository sets it from the signed-in user's uid.
 */
data class User(
    var id: String = "",
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val imageUrl: String? = null,
    val dob: String? = null,
    val bio: String? = null,
    val gender: String? = null
)
