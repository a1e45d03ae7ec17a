/*
 * Declares one contract for the app's data layer, covering sign-in and sign-up, profile and
 * notifications, job applications, freelance dates, chat messages and update checks. Most results
 * come wrapped in Response, so callers branch on that wrapper rather than on raw values. Methods
 * returning Flow stream values that can change over time, while suspend methods give a single
 * result. The chat methods all key on a chatId string, which createCanonicalChatId can build from
 * an application id and two user ids.
 */
package manpower.com.benoice.data.repository

import android.net.Uri
import kotlinx.coroutines.flow.Flow
import manpower.com.benoice.data.models.AppUpdate
import manpower.com.benoice.data.models.ChatListItem
import manpower.com.benoice.data.models.FreelanceDate
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.Message
import manpower.com.benoice.data.models.Notification
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.models.User
import manpower.com.benoice.data.models.UserChat

interface AuthRepository {

    fun isUserAuthenticatedInFirebase() : Boolean

    /**
     * The id is nullable, so callers must handle the case where none is available.
     */
    fun getCurrentUserId(): String?

    suspend fun ensureUserIsParticipant(chatId: String): Response<Unit>

    /**
     * This is not a suspend function, so the id comes back directly without a coroutine.
     */
    fun createCanonicalChatId(applicationId: String, userId1: String, userId2: String): String

    suspend fun firebaseSignIn(
        email: String,
        password: String
    ): Response<Boolean>

    fun getUserRole(): Flow<String?>

    fun isPartner(): Flow<Boolean>

    /**
     * Returns nothing, so the caller gets no success or failure from this call.
     */
    suspend fun markChatAsRead(chatId: String, userId: String)

    /**
     * imageUri is nullable, so sign-up may be called without a picture.
     */
    suspend fun firebaseSignUp(
        email: String,
        password: String,
        name: String,
        imageUri: Uri?,
        phone: String,
        dob: String,
        gender: String
    ): Response<Boolean>

    fun getUserData(): Flow<Response<User?>>

    fun getNotifications(): Flow<Response<List<Notification>>>

    suspend fun signOut(): Response<Boolean>

    suspend fun updateProfile(
        name: String,
        bio: String,
        phone: String,
        dob: String,
        gender: String,
        imageUri: Uri?
    ): Response<Boolean>

    /**
     * Response carries success or failure, and the AppUpdate inside is nullable, so it can be null
     * even on success.
     */
    suspend fun checkForUpdate(): Response<AppUpdate?>

    suspend fun sendMessage(
        chatId: String,
        message: Message
    ): Response<Boolean>

    fun initializeChatAndGetMessages(chatId: String): Flow<Response<List<Message>>>

    suspend fun saveJobApplication(
        jobApplication: JobApplication,
        resumeUri: Uri?): Response<Boolean>

    /**
     * Unlike most writes here this returns a bare String, with no Response for the caller to
     * inspect.
     */
    suspend fun uploadAudio(audioId: String, audioUri: Uri): String

    fun getJobApplications(): Flow<Response<List<JobApplication>>>

    suspend fun getJobApplicationById(applicationId: String): Response<JobApplication?>

    suspend fun saveFreelanceDate(freelanceDate: FreelanceDate): Response<Boolean>

    suspend fun getFreelanceDates(): Response<List<FreelanceDate>>

    suspend fun deleteFreelanceDate(dateId: String): Response<Boolean>

    suspend fun sendPasswordResetEmail(email: String): Response<Boolean>

    /**
     * Suspends before handing back a Flow, so it must be called inside a coroutine even before
     * collecting.
     */
    suspend fun getMessagesForChat(chatId: String): Flow<Response<List<Message>>>

    suspend fun createChatIfNotExist(chatId: String)

    fun getMessages(chatId: String): Flow<Response<List<Message>>>

    fun getChatUpdates(): Flow<Response<List<ChatListItem>>>

    /**
     * This returns a plain String rather than a Response; a partner with no name and a failed
     * lookup both give null.
     */
    suspend fun getPartnerName(partnerId: String): String?

    suspend fun selectPartnerForApplication(
        userId: String,
        applicationId: String,
        partnerId: String,
        partnerName: String,
        status: String
    ): Response<Boolean>

    fun getChatListForUser(): Flow<Response<List<UserChat>>>

    /**
     * Emits plain Int counts, with no Response wrapper.
     */
    fun getUnreadMessageCount(chatId: String): Flow<Int>
}
