/*
 * Renders one row of a lazy list by index. It reads items[index] and shows a RecentApplicationCard
 * only when that application has both a jobProfile and an id.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import manpower.com.benoice.data.models.JobApplication

class JobApplicationItem(private val items: List<JobApplication>, private val navController: NavController) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        var application = items[index]
        // If either field is null, this index renders nothing.
        if (application.jobProfile != null && application.id != null) {
            RecentApplicationCard(application, navController)
        }
    }
}
