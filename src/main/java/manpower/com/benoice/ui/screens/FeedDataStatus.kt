/*
 * Process-wide observable flag, starting false, that any caller may read or set.
 */
package manpower.com.benoice.ui.screens

import kotlinx.coroutines.flow.MutableStateFlow

object FeedDataStatus {
    val isLoaded = MutableStateFlow(false)
}
