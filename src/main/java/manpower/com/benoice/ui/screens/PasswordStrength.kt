package manpower.com.benoice.ui.screens

// Password strength enum
enum class PasswordStrength {
    /**
     * Declared weakest to strongest, so ordinal and compareTo follow strength.
     */
    NONE, WEAK, MEDIUM, STRONG, VERY_STRONG
}
