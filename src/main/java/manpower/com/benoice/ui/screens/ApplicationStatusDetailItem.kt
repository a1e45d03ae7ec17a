/*
 * Renders one partner's status card for a job application inside a lazy list. Callers build it
 * with the application's partner entries and shared navigation and unread-count state, then call
 * it with an item index. It resolves that entry's display values and a conversation key, and
 * passes them to ApplicationStatusDetailCardContent inside a white, elevated Card.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.PartnerStatus

class ApplicationStatusDetailItem(
    private val items: List<Map.Entry<String, PartnerStatus>>,
    private val jobApplication: JobApplication,
    private val primaryColor: Long,
    private val navController: NavController,
    private val unreadMessageCount: State<Int>
) {
    
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val item = items[index]
        val partnerId = item.key
        val partnerStatus = item.value
        // A missing partner name falls back to the partner ID, and a missing status shows as
        // "Pending".
        val partnerName = partnerStatus.partnerName ?: partnerId
        val status = partnerStatus.status ?: "Pending"
        // This entry is the selected partner only when its key matches the application's chosen
        // partner ID.
        val isChosenPartner = jobApplication.chosenPartnerId == partnerId
        
        // Generate conversation ID based on Job ID, USER ID, and PARTNER ID
        val jobId = jobApplication.id
        val userId = jobApplication.userId
        val partnerUserId = partnerId
        // Sorting makes the key the same whichever side is user or partner: with user "u9" and
        // partner "p3", job "job1" yields "job1_p3_u9" either way.
        val userIds = listOf(userId, partnerUserId).sorted()
        val conversationId = "${jobId}_${userIds[0]}_${userIds[1]}"
        
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            ApplicationStatusDetailCardContent(
                primaryColor = primaryColor,
                partnerName = partnerName,
                status = status,
                isChosenPartner = isChosenPartner,
                jobApplication = jobApplication,
                partnerId = partnerId,
                navController = navController,
                chatId = conversationId, // Use the calculated conversation ID
                unreadMessageCount = unreadMessageCount
            )
        }
    }
}
