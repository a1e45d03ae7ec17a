package manpower.com.benoice.data.repository

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import manpower.com.benoice.data.models.AppUpdate
import manpower.com.benoice.data.models.ChatListItem
import manpower.com.benoice.data.models.FreelanceDate
import manpower.com.benoice.data.models.JobApplication
import manpower.com.benoice.data.models.Message
import manpower.com.benoice.data.models.Notification
import manpower.com.benoice.data.models.PartnerStatus
import manpower.com.benoice.data.models.Response
import manpower.com.benoice.data.models.User
import manpower.com.benoice.data.models.UserChat
import manpower.com.benoice.workers.FileUploadWorker

/**
 * Implementation of [AuthRepository] interface.
 *
 * This class handles all communication with Firebase services including:
 * - Firebase Authentication for user login/signup
 * - Firebase Realtime Database for user data, job applications and chats
 * - Firebase Storage for audio message uploads
 * - WorkManager for background uploads of resumes and profile images
 *
 * Most operations are wrapped in [Response] for safe error handling.
 */
class AuthRepositoryImpl @Inject constructor(
    private val auth: FirebaseAuth,
    internal val database: FirebaseDatabase,
    private val storage: FirebaseStorage,
    private val workManager: WorkManager,
    @ApplicationContext private val context: Context
) : AuthRepository {

    override fun isUserAuthenticatedInFirebase(): Boolean = auth.currentUser != null

    override fun getCurrentUserId(): String? = auth.currentUser?.uid

    override fun isPartner(): Flow<Boolean> = callbackFlow {
        val partnerId = auth.currentUser?.uid ?: run {
            trySend(false)
            close()
            return@callbackFlow
        }

        val partnerRef = database.getReference("Partners").child(partnerId)

        // On error, IsPartnerListener reports not a partner for safety.
        val listener = IsPartnerListener(this)

        partnerRef.addValueEventListener(listener)

        awaitClose {
            partnerRef.removeEventListener(listener)
        }
    }

    override fun getUserRole(): Flow<String?> = callbackFlow {
        val userId = auth.currentUser?.uid ?: run {
            trySend("user") // Default to "user" if no one is logged in
            close()
            return@callbackFlow
        }

        val roleRef = database.getReference("users").child(userId).child("role")

        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                trySend(snapshot.getValue(String::class.java) ?: "user").isSuccess
            }

            override fun onCancelled(error: DatabaseError) {
                // If there's an error fetching the role, default to "user" for safety.
                trySend("user").isSuccess
                close(error.toException())
            }
        }

        roleRef.addValueEventListener(listener)

        awaitClose {
            roleRef.removeEventListener(listener)
        }
    }

    override suspend fun firebaseSignIn(email: String, password: String): Response<Boolean> {
        return try {
            val result = auth.signInWithEmailAndPassword(email, password).await()
            if (result.user == null) {
                return Response.Failure(Exception("Login failed. Please try again."))
            }

            // Check if the signed-in user has the "user" role
            val userId = result.user!!.uid
            val roleSnapshot = database.getReference("users").child(userId).child("role").get().await()

            if (roleSnapshot.exists() && roleSnapshot.getValue(String::class.java) == "user") {
                Response.Success(true)
            } else {
                auth.signOut() // Sign out if they are not a "user"
                Response.Failure(Exception("This is not a user account."))
            }
        } catch (e: Exception) {
            Response.Failure(e)
        }
    }

    override suspend fun firebaseSignUp(
        email: String,
        password: String,
        name: String,
        imageUri: Uri?,
        phone: String,
        dob: String,
        gender: String,
    ): Response<Boolean> {
        return try {
            val authResult = auth.createUserWithEmailAndPassword(email, password).await()
            val userId = authResult.user?.uid ?: throw Exception("User UID not found")
            
            val initialData = mapOf(
                "name" to name,
                "email" to email,
                "imageUrl" to "",
                "dob" to dob,
                "phone" to phone,
                "gender" to gender,
                "role" to "user"
            )
            database.getReference("users").child(userId).setValue(initialData).await()

            if (imageUri != null) {
                val localPath = copyUriToInternalStorage(imageUri, context)
                if (localPath != null) {
                    val destinationPath = "profile_images/$userId.jpg"
                    val uploadRequest = OneTimeWorkRequestBuilder<FileUploadWorker>()
                        .setInputData(
                            workDataOf(
                                FileUploadWorker.KEY_FILE_PATH to localPath,
                                FileUploadWorker.KEY_STORAGE_PATH to destinationPath,
                                FileUploadWorker.KEY_DATABASE_PATHS to arrayOf("/users/$userId"),
                                FileUploadWorker.KEY_DATABASE_KEYS to arrayOf("imageUrl")
                            )
                        )
                        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                        .build()
                    workManager.enqueue(uploadRequest)
                }
            }
            Response.Success(true)
        } catch (e: Exception) {
            Response.Failure(e)
        }
    }

    override suspend fun signOut(): Response<Boolean> {
        return try {
            auth.signOut()
            Response.Success(true)
        } catch (e: Exception) {
            Response.Failure(e)
        }
    }

    override fun getUserData(): Flow<Response<User?>> = callbackFlow {
        val userId = auth.currentUser?.uid ?: run {
            trySend(Response.Success(null))
            close()
            return@callbackFlow
        }

        val userDatabaseReference = database.getReference("users").child(userId)
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val user = snapshot.getValue(User::class.java)
                    user?.id = userId // Manually set the ID from the signed-in user's ID.
                    trySend(Response.Success(user)).isSuccess
                } else {
                    // User is authenticated but has no data node. May happen if signup failed after creating Auth user.
                    trySend(Response.Success(null)).isSuccess
                }
            }

            override fun onCancelled(error: DatabaseError) {
                trySend(Response.Failure(error.toException())).isSuccess
            }
        }

        userDatabaseReference.addValueEventListener(listener)

        awaitClose {
            userDatabaseReference.removeEventListener(listener)
        }
    }

    override suspend fun sendPasswordResetEmail(email: String): Response<Boolean> {
        return try {
            auth.sendPasswordResetEmail(email).await()
            Response.Success(true)
        } catch (e: Exception) {
            Response.Failure(e)
        }
    }

    override suspend fun updateProfile(
        name: String,
        bio: String,
        phone: String,
        dob: String,
        gender: String,
        imageUri: Uri?
    ): Response<Boolean> {
        return try {
            val userId = auth.currentUser?.uid ?: throw Exception("User not logged in")
            val updates = mutableMapOf<String, Any>(
                "name" to name,
                "bio" to bio,
                "phone" to phone,
                "dob" to dob,
                "gender" to gender,
            )

            database.getReference("users").child(userId).updateChildren(updates).await()

            if (imageUri != null && !imageUri.toString().startsWith("http")) {
                val localPath = copyUriToInternalStorage(imageUri, context)
                if (localPath != null) {
                    val destinationPath = "profile_images/$userId.jpg"
                    val uploadRequest = OneTimeWorkRequestBuilder<FileUploadWorker>()
                        .setInputData(
                            workDataOf(
                                FileUploadWorker.KEY_FILE_PATH to localPath,
                                FileUploadWorker.KEY_STORAGE_PATH to destinationPath,
                                FileUploadWorker.KEY_DATABASE_PATHS to arrayOf("/users/$userId"),
                                FileUploadWorker.KEY_DATABASE_KEYS to arrayOf("imageUrl")
                            )
                        )
                        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                        .build()
                    workManager.enqueue(uploadRequest)
                }
            }
            Response.Success(true)
        } catch (e: Exception) {
            Response.Failure(e)
        }
    }

    override suspend fun saveJobApplication(jobApplication: JobApplication, resumeUri: Uri?): Response<Boolean> {
        return try {
            val userId = auth.currentUser?.uid ?: throw Exception("User not logged in")
            val appId = database.getReference("all_applications").push().key ?: throw Exception("Could not generate application ID")

            val appDataForDb = mapOf(
                "id" to appId,
                "userId" to userId,
                "jobProfile" to jobApplication.jobProfile,
                "state" to jobApplication.state,
                "preferredLocation" to jobApplication.preferredLocation,
                "alternatePhoneNumber" to jobApplication.alternatePhoneNumber,
                "education" to jobApplication.education,
                "workExperience" to jobApplication.workExperience,
                "resumeUrl" to "",
                "submissionTimestamp" to jobApplication.submissionTimestamp,
                "skills" to jobApplication.skills
            )

            val updates = mapOf(
                "/all_applications/$appId" to appDataForDb,
                "/users/$userId/Applications/$appId" to appDataForDb
            )

            database.reference.updateChildren(updates).await()

            if (resumeUri != null) {
                val localPath = copyUriToInternalStorage(resumeUri, context)
                if (localPath != null) {
                    val destinationPath = "applications/$userId/$appId/resume.pdf"
                    val databasePaths = arrayOf("/all_applications/$appId", "/users/$userId/Applications/$appId")
                    val databaseKeys = arrayOf("resumeUrl", "resumeUrl")

                    val uploadRequest = OneTimeWorkRequestBuilder<FileUploadWorker>()
                        .setInputData(
                            workDataOf(
                                FileUploadWorker.KEY_FILE_PATH to localPath,
                                FileUploadWorker.KEY_STORAGE_PATH to destinationPath,
                                FileUploadWorker.KEY_DATABASE_PATHS to databasePaths,
                                FileUploadWorker.KEY_DATABASE_KEYS to databaseKeys
                            )
                        )
                        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                        .build()
                    workManager.enqueue(uploadRequest)
                }
            }
            Response.Success(true)
        } catch (e: Exception) {
            Log.e("AuthRepositoryImpl", "Failed to save job application", e)
            Response.Failure(e)
        }
    }

    override fun getJobApplications(): Flow<Response<List<JobApplication>>> = callbackFlow {
        val userId = auth.currentUser?.uid
        if (userId == null) {
            trySend(Response.Failure(Exception("User not logged in.")))
            close()
            return@callbackFlow
        }

        val query = database.getReference("all_applications")
            .orderByChild("userId")
            .equalTo(userId)

        val listener = query.addValueEventListener(JobApplicationsListener(this))

        awaitClose {
            query.removeEventListener(listener)
        }
    }

    override suspend fun getJobApplicationById(applicationId: String): Response<JobApplication?> {
        return try {
            val userId = auth.currentUser?.uid ?: return Response.Success(null)
            val snapshot = database.getReference("all_applications").child(applicationId).get().await()

            if (snapshot.exists()) {
                val app = snapshot.getValue(JobApplication::class.java)
                if (app?.userId == userId) {
                    Response.Success(app)
                } else {
                    Response.Failure(SecurityException("User does not have permission to view this application."))
                }
            } else {
                Response.Success(null)
            }
        } catch (e: Exception) {
            Response.Failure(e)
        }
    }

    override fun getNotifications(): Flow<Response<List<Notification>>> = callbackFlow {
        val userId = auth.currentUser?.uid
        if (userId == null) {
            trySend(Response.Success(emptyList()))
            close()
            return@callbackFlow
        }

        val applicationsQuery = database.getReference("all_applications").orderByChild("userId").equalTo(userId)
        val freelanceDatesRef = database.getReference("users").child(userId).child("freelanceDates")

        var jobAppNotifications = listOf<Notification.JobApplicationNotification>()
        var freelanceNotifications = listOf<Notification.FreelanceDateNotification>()

        /**
         * This function sends the current state of all notifications. It combines the latest
         * job application notifications with the latest freelance date notifications.
         */
        fun sendUpdate() {
            val combinedList = mutableListOf<Notification>()
            combinedList.addAll(jobAppNotifications)
            combinedList.addAll(freelanceNotifications)
            trySend(Response.Success(combinedList))
        }

        val appListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val appNotifications = mutableListOf<Notification.JobApplicationNotification>()
                snapshot.children.forEach { appSnap ->
                    val appId = appSnap.key ?: ""
                    val application = appSnap.getValue(JobApplication::class.java)
                    if (application != null && application.status != null) {
                        application.status.forEach { (_, partnerStatus) ->
                            appNotifications.add(
                                Notification.JobApplicationNotification(
                                    applicationId = appId,
                                    jobProfile = application.jobProfile,
                                    partnerStatus = partnerStatus
                                )
                            )
                        }
                    }
                }
                jobAppNotifications = appNotifications
                sendUpdate()
            }
            override fun onCancelled(error: DatabaseError) {
                close(error.toException())
            }
        }

        val freelanceListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val fNotifications = mutableListOf<Notification.FreelanceDateNotification>()
                snapshot.children.forEach { dateSnap ->
                    dateSnap.getValue(FreelanceDate::class.java)?.let {
                        fNotifications.add(Notification.FreelanceDateNotification(it))
                    }
                }
                freelanceNotifications = fNotifications
                sendUpdate()
            }
            override fun onCancelled(error: DatabaseError) {
                close(error.toException())
            }
        }

        applicationsQuery.addValueEventListener(appListener)
        freelanceDatesRef.addValueEventListener(freelanceListener)

        awaitClose {
            applicationsQuery.removeEventListener(appListener)
            freelanceDatesRef.removeEventListener(freelanceListener)
        }
    }

    private suspend fun createChatIfNotExist(chatId: String, userId: String, partnerId: String) {
        val participantsRef = database.getReference("chats").child(chatId).child("participants")
        val participantsSnapshot = participantsRef.get().await()

        // Nothing to do if both participants are already registered.
        if (participantsSnapshot.exists() && participantsSnapshot.hasChild(userId) && participantsSnapshot.hasChild(partnerId)) {
            return
        }
        participantsRef.setValue(mapOf(userId to true, partnerId to true)).await()
    }

    override fun getChatListForUser(): Flow<Response<List<UserChat>>> = callbackFlow {
        trySend(Response.Loading) // Signal loading at the start

        val userId = auth.currentUser?.uid
        if (userId == null) {
            trySend(Response.Failure(Exception("User not authenticated.")))
            close()
            return@callbackFlow
        }

        // Listen to the 'userChats' index for changes
        val userChatsQuery = database.getReference("userChats").child(userId)

        // Each entry's key is its chatId; the partner's name is looked up from the chatId.
        val chatListener = ChatListForUserListener(this, this@AuthRepositoryImpl, userId)

        userChatsQuery.addValueEventListener(chatListener)

        awaitClose {
            userChatsQuery.removeEventListener(chatListener)
        }
    }

    override fun getChatUpdates(): Flow<Response<List<ChatListItem>>> = callbackFlow {
        val currentUserId = auth.currentUser?.uid
        if (currentUserId == null) {
            trySend(Response.Failure(Exception("User not logged in.")))
            close()
            return@callbackFlow
        }

        val chatsRef = database.getReference("chats")
        val userChatsQuery = chatsRef.orderByChild("participants/$currentUserId").equalTo(true)

        val listener = ChatUpdatesListener(this, currentUserId, this@AuthRepositoryImpl)

        userChatsQuery.addValueEventListener(listener)

        awaitClose { userChatsQuery.removeEventListener(listener) }
    }

    private fun parseJobApplication(snapshot: DataSnapshot): JobApplication? {
        return try {
            val statusMap = snapshot.child("status").children.associate { snap ->
                snap.key!! to snap.getValue(PartnerStatus::class.java)!!
            }.ifEmpty { null }

            JobApplication(
                id = snapshot.child("id").getValue(String::class.java) ?: snapshot.key ?: "",
                userId = snapshot.child("userId").getValue(String::class.java) ?: "",
                alternatePhoneNumber = snapshot.child("alternatePhoneNumber").getValue(String::class.java),
                jobProfile = snapshot.child("jobProfile").getValue(String::class.java),
                state = snapshot.child("state").getValue(String::class.java),
                preferredLocation = snapshot.child("preferredLocation").getValue(String::class.java),
                education = snapshot.child("education").getValue(String::class.java),
                workExperience = snapshot.child("workExperience").getValue(String::class.java),
                skills = snapshot.child("skills").children.mapNotNull { it.getValue(String::class.java) },
                resumeUrl = snapshot.child("resumeUrl").getValue(String::class.java),
                submissionTimestamp = snapshot.child("submissionTimestamp").getValue(String::class.java),
                status = statusMap,
                chosenPartnerId = snapshot.child("chosenPartnerId").getValue(String::class.java)
            )
        } catch (e: Exception) {
            Log.e("AuthRepositoryImpl", "Failed to parse job application from snapshot: ${snapshot.value}", e)
            null
        }
    }

    // Fetches a partner's company name.
    override suspend fun getPartnerName(partnerId: String): String? {
        return try {
            database.getReference("Partners").child(partnerId).child("companyName").get().await().getValue(String::class.java)
        } catch (e: Exception) {
            Log.e("AuthRepositoryImpl", "Failed to get partner name for $partnerId", e)
            null
        }
    }

    override suspend fun saveFreelanceDate(freelanceDate: FreelanceDate): Response<Boolean> {
        return try {
            val userId = auth.currentUser?.uid ?: throw Exception("User not logged in")
            val dateId = database.getReference("users").child(userId).child("freelanceDates").push().key ?: throw Exception("Could not generate date ID")
            val dateToSave = freelanceDate.copy(id = dateId)
            database.getReference("users").child(userId).child("freelanceDates").child(dateId).setValue(dateToSave).await()
            Response.Success(true)
        } catch (e: Exception) {
            Response.Failure(e)
        }
    }

    override suspend fun getFreelanceDates(): Response<List<FreelanceDate>> {
        return try {
            val userId = auth.currentUser?.uid ?: return Response.Success(emptyList())
            val snapshot = database.getReference("users").child(userId).child("freelanceDates").get().await()
            val freelanceDates = snapshot.children.mapNotNull { it.getValue(FreelanceDate::class.java) }
            Response.Success(freelanceDates)
        } catch (e: Exception) {
            Response.Failure(e)
        }
    }

    override suspend fun deleteFreelanceDate(dateId: String): Response<Boolean> {
        return try {
            val userId = auth.currentUser?.uid ?: throw Exception("User not logged in")
            database.getReference("users").child(userId).child("freelanceDates").child(dateId).removeValue().await()
            Response.Success(true)
        } catch (e: Exception) {
            Response.Failure(e)
        }
    }

    override suspend fun selectPartnerForApplication(
        userId: String, // Must match the signed-in user
        applicationId: String,
        partnerId: String,
        partnerName: String,
        status: String
    ): Response<Boolean> {
        return try {
            val currentUser = auth.currentUser ?: throw Exception("User not authenticated.")

            // This check ensures that a user can only modify their own application data.
            if (currentUser.uid != userId) {
                throw SecurityException("Authorization error: You cannot update an application for another user.")
            }

            val updateData = mapOf(
                "partnerName" to partnerName,
                "status" to status,
                "timestamp" to System.currentTimeMillis()
            )
            // This targets the status for a specific partner within the 'all_applications' node.
            val statusPath = "/all_applications/$applicationId/status/$partnerId"
            // The same write records this partner as the application's chosen one.
            database.reference.updateChildren(mapOf(statusPath to updateData, "/all_applications/$applicationId/chosenPartnerId" to partnerId)).await()
            Response.Success(true)
        } catch (e: Exception) {
            Response.Failure(e)
        }
    }

    override suspend fun createChatIfNotExist(chatId: String) {
        val currentUserId = auth.currentUser?.uid ?: return // Exit if user is not authenticated
        val ids = chatId.split("_")
        if (ids.size < 3) return
        // The last two parts of the chat ID are the participants.
        val firstParticipantId = ids[ids.size - 2]
        val secondParticipantId = ids[ids.size - 1]
        // Only a participant of the chat may set up its participants.
        if (currentUserId != firstParticipantId && currentUserId != secondParticipantId) return

        val participantsRef = database.getReference("chats").child(chatId).child("participants")
        val participantsSnapshot = participantsRef.get().await()

        // If chat doesn't exist or participants are missing, create/update them.
        if (!participantsSnapshot.exists() || !participantsSnapshot.hasChild(firstParticipantId) || !participantsSnapshot.hasChild(secondParticipantId)) {
            val participants = mapOf(
                firstParticipantId to true,
                secondParticipantId to true
            )
            participantsRef.setValue(participants).await()
        }
    }

    override fun getMessages(chatId: String): Flow<Response<List<Message>>> = callbackFlow {
        try {
            getIdsFromChatId(chatId) // This calls the validation logic

            val messagesRef = database.getReference("chats").child(chatId).child("messages")
            // Sends the messages oldest first; closes on cancellation.
            val listener = messagesRef.addValueEventListener(MessagesListener(this))
            awaitClose { messagesRef.removeEventListener(listener) }
        } catch (e: IllegalArgumentException) {
            // Catch validation errors, send failure, and close the flow.
            trySend(Response.Failure(e))
            close()
        }
    }

    override fun initializeChatAndGetMessages(chatId: String): Flow<Response<List<Message>>> = callbackFlow {
        trySend(Response.Loading)
        val userId = auth.currentUser?.uid
        if (userId == null) {
            trySend(Response.Failure(Exception("User not logged in.")))
            close()
            return@callbackFlow
        }

        // 1. Create the Realtime Database listener for the chat's messages.
        // It is attached by the setup job once the chat structure is in place.
        val messagesListener = MessagesListener(this)

        // 2. Launch a background job to handle one-time setup and then start listening.
        // This ensures the UI is not blocked.
        val setupJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // 2a. Get IDs. The setup job creates the chat structure if it doesn't exist, marks
                // the chat as read (this may create the /unreadCounts node if it's missing) and
                // (2b) starts listening for messages.
                val chatIds = getIdsFromChatId(chatId)
                setupJob(chatId, userId, messagesListener, this@callbackFlow)

                // 2c. Now that /unreadCounts exists, ensure the current user is a participant.
                val participants = listOf(chatIds.second, chatIds.third)
                if (userId in participants) {
                    database.getReference("chats").child(chatId).runTransaction(object : Transaction.Handler {
                        override fun doTransaction(currentData: MutableData): Transaction.Result {
                            // Add the current user to the participants map if they are not already there.
                            currentData.child("participants").child(userId).value = true
                            return Transaction.success(currentData)
                        }

                        override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {
                            if (error != null) {
                                Log.w("AuthRepositoryImpl", "Failed to ensure user is participant", error.toException())
                            }
                        }
                    })
                }
            } catch (e: Exception) {
                Log.e("AuthRepositoryImpl", "Error during chat initialization job", e)
                // If setup fails, notify the UI.
                trySend(Response.Failure(e))
                close(e)
            }
        }

        // 3. Cleanup when the flow is cancelled.
        awaitClose {
            database.getReference("chats").child(chatId).child("messages").removeEventListener(messagesListener)
            setupJob.cancel() // Cancel the background job if the user navigates away.
        }
    }

    override suspend fun getMessagesForChat(chatId: String): Flow<Response<List<Message>>> {
        return try {
            // Ensure the chat structure exists before trying to listen to it.
            createChatIfNotExist(chatId)
            // Now, return the primary flow that listens for messages.
            getMessages(chatId)
        } catch (e: Exception) {
            // If creation fails, return a flow that just emits the failure.
            flowOf(Response.Failure(e))
        }
    }

    /**
     * Parses a chat ID and validates its format.
     *
     * @param chatId The chat ID to validate. Expected format: "appId_partnerId_userId"
     * @return A [Triple] containing (applicationId, partnerId, userId) if valid.
     * @throws IllegalArgumentException if the format is invalid.
     */
    private fun getIdsFromChatId(chatId: String): Triple<String, String, String> {
        val ids = chatId.split("_")
        require(ids.size == 3) { "Invalid Chat ID format. Expected 'appId_partnerId_userId', but got '$chatId'" }
        return Triple(ids[0], ids[1], ids[2])
    }

    override suspend fun sendMessage(chatId: String, message: Message): Response<Boolean> {
        return try {
            val userId = auth.currentUser?.uid ?: throw Exception("User not logged in.")

            // Determine partner and applicant IDs from the canonical chatId.
            // Only parts longer than 20 characters are treated as user IDs.
            val ids = chatId.split("_")
            val partnerId = ids.firstOrNull { it != userId && it.length > 20 } ?: throw Exception("Could not determine partner ID from chatId.")
            val applicantId = ids.firstOrNull { it != partnerId && it.length > 20 } ?: throw Exception("Could not determine applicant ID from chatId.")

            createChatIfNotExist(chatId) // Ensure chat structure exists

            // 1. Generate a unique key for the new message
            val messageId = database.reference.push().key ?: throw Exception("Could not generate message ID.")

            // 2. Prepare the message data for Firebase, using the server timestamp.
            val messageMap = mapOf(
                "id" to messageId,
                "senderId" to userId,
                "text" to message.text,
                "audioUrl" to message.audioUrl,
                "audioDuration" to message.audioDuration,
                "messageType" to message.messageType,
                "read" to false, // Mark as unread by default
                "timestamp" to ServerValue.TIMESTAMP
            )

            // Look up both display names for the chat list entries.
            val partnerName = getUserName(partnerId) ?: "Partner"
            val applicantName = getUserName(applicantId) ?: "Applicant"

            // 3. Prepare all database updates for an atomic multi-location write
            val updates = mutableMapOf<String, Any>()

            // A. Add message under /chats/{chatId}/messages/{messageId}
            updates["/chats/$chatId/messages/$messageId"] = messageMap
            updates["/chats/$chatId/lastMessage"] = messageMap
            updates["/chats/$chatId/lastUpdated"] = ServerValue.TIMESTAMP

            // B. Increment unread count for the recipient in the /chats node
            val recipientId = if (userId == partnerId) applicantId else partnerId
            updates["/chats/$chatId/unreadCounts/$recipientId"] = ServerValue.increment(1)

            // --- C. Update /userChats node for immediate UI updates ---
            // C.1. Update for the partner
            updates["/userChats/$partnerId/$chatId/lastMessage"] = messageMap
            updates["/userChats/$partnerId/$chatId/timestamp"] = ServerValue.TIMESTAMP
            updates["/userChats/$partnerId/$chatId/otherUserName"] = applicantName
            if (userId == partnerId) {
                updates["/userChats/$partnerId/$chatId/unreadCount"] = 0 // Reset for sender
            } else {
                updates["/userChats/$partnerId/$chatId/unreadCount"] = ServerValue.increment(1)
            }

            // C.2. Update for the applicant
            updates["/userChats/$applicantId/$chatId/lastMessage"] = messageMap
            updates["/userChats/$applicantId/$chatId/timestamp"] = ServerValue.TIMESTAMP
            updates["/userChats/$applicantId/$chatId/otherUserName"] = partnerName
            if (userId == applicantId) {
                updates["/userChats/$applicantId/$chatId/unreadCount"] = 0 // Reset for sender
            } else {
                updates["/userChats/$applicantId/$chatId/unreadCount"] = ServerValue.increment(1)
            }

            // 4. Execute all updates atomically
            database.reference.updateChildren(updates).await()

            Response.Success(true)
        } catch (e: Exception) {
            Log.e("AuthRepositoryImpl", "Failed to send message", e)
            Response.Failure(e)
        }
    }

    override fun createCanonicalChatId(applicationId: String, userId1: String, userId2: String): String {
        val sortedIds = listOf(userId1, userId2).sorted()
        return "${applicationId}_${sortedIds[0]}_${sortedIds[1]}"
    }

    override suspend fun uploadAudio(audioId: String, audioUri: Uri): String {
        val fileName = audioId + ""
        val audioRef = storage.reference.child("audio_messages/$fileName")
        audioRef.putFile(audioUri).await()
        return audioRef.downloadUrl.await().toString()
    }

    override suspend fun markChatAsRead(chatId: String, userId: String) {
        try {
            // 1. Reset the unread count in the user-specific chat list and the global count for this chat.
            val userChatUnreadCountRef = database.getReference("userChats").child(userId).child(chatId).child("unreadCount")
            val chatRef = database.getReference("chats").child(chatId)
            val globalUnreadCountRef = chatRef.child("unreadCounts").child(userId)

            userChatUnreadCountRef.setValue(0)
            globalUnreadCountRef.setValue(0)

            // 2. Update the 'read' flag on individual messages (can be a heavy operation, use with caution)
            val messagesRef = chatRef.child("messages")
            // Query for unread messages; those sent by the current user are skipped below.
            val unreadMessagesQuery = messagesRef.orderByChild("read").equalTo(false)

            val snapshot = unreadMessagesQuery.get().await()
            val updates = mutableMapOf<String, Any>()
            for (messageSnapshot in snapshot.children) {
                if (messageSnapshot.child("senderId").getValue(String::class.java) != userId) {
                    updates["/${messageSnapshot.key}/read"] = true
                }
            }

            if (updates.isNotEmpty()) {
                messagesRef.updateChildren(updates).await()
            }
        } catch (e: Exception) {
            // Log the error but don't bother the user with a failure message,
            // as this is a background operation.
            Log.e("AuthRepository", "Failed to mark chat as read", e)
        }
    }

    /**
     * A helper function to fetch a user's display name or a partner's company name.
     */
    internal suspend fun getUserName(userId: String): String? {
        try {
            // If it's a regular user, get their name
            val userSnapshot = database.getReference("users").child(userId).child("name").get().await()
            if (userSnapshot.exists()) {
                return userSnapshot.getValue(String::class.java)
            }

            // If not a regular user, check if it's a partner to get their company name.
            val partnerSnapshot = database.getReference("Partners").child(userId).child("companyName").get().await()
            if (partnerSnapshot.exists()) {
                return partnerSnapshot.getValue(String::class.java)
            }

            // If neither is found, return null.
            return null
        } catch (e: Exception) {
            Log.e("AuthRepositoryImpl", "Failed to get user/partner name for $userId", e)
            return null
        }
    }

    override suspend fun ensureUserIsParticipant(chatId: String): Response<Unit> {
        return try {
            val ids = chatId.split("_")

            val currentUserId = auth.currentUser?.uid ?: throw Exception("User not logged in.")

            val userIds = ids.filter { it.length > 20 } // Find the Firebase User IDs
            if (userIds.size < 2) throw IllegalArgumentException("Could not find two participant UIDs in chatId: $chatId")
            if (currentUserId !in userIds) {
                throw SecurityException("User is not a participant of chat: $chatId")
            }

            val chatRef = database.getReference("chats").child(chatId)

            val updates = mutableMapOf<String, Any>()
            userIds.forEach { userId ->
                updates["participants/$userId"] = true
                // Also ensure unread count node exists for this user.
                updates["unreadCounts/$userId"] = ServerValue.increment(0)
            }
            ids.firstOrNull { it.startsWith("") }?.let { updates["applicationId"] = it }

            // Apply ALL updates, including adding participants, in a single atomic write.
            chatRef.updateChildren(updates).await()

            Response.Success(Unit)
        } catch (e: Exception) {
            Log.e("AuthRepositoryImpl", "Failed to ensure participants for chat $chatId", e)
            Response.Failure(e)
        }
    }

    override fun getUnreadMessageCount(chatId: String): Flow<Int> = callbackFlow {
        val userId = auth.currentUser?.uid
        if (userId == null) {
            trySend(0)
            close()
            return@callbackFlow
        }

        val unreadCountRef = database.getReference("chats").child(chatId).child("unreadCounts").child(userId)

        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                trySend(snapshot.getValue(Int::class.java) ?: 0).isSuccess
            }

            override fun onCancelled(error: DatabaseError) {
                trySend(0).isSuccess
                close(error.toException())
            }
        }

        unreadCountRef.addValueEventListener(listener)

        awaitClose { unreadCountRef.removeEventListener(listener) }
    }

    /**
     * Copies a file from a content URI to the app's internal cache directory.
     * This is necessary to pass a valid file path to the WorkManager.
     *
     * @param uri The content URI of the file to copy.
     * @param context The application context.
     * @return The absolute path of the copied file, or null if an error occurs.
     */
    private fun copyUriToInternalStorage(uri: Uri, context: Context): String? {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null

            // To create a valid cache file, we need a filename and extension.
            // Try to get the original filename from the content provider.
            val returnCursor = context.contentResolver.query(uri, null, null, null, null)
            val nameIndex = returnCursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            returnCursor?.moveToFirst()
            val fileName = nameIndex?.let { returnCursor?.getString(it) } ?: UUID.randomUUID().toString()
            returnCursor?.close()

            // Keep only the last path segment so the copy stays inside the cache directory.
            val cacheFile = File(context.cacheDir, File(fileName).name)
            val outputStream = FileOutputStream(cacheFile)

            inputStream.copyTo(outputStream)
            inputStream.close()
            outputStream.close()

            cacheFile.absolutePath
        } catch (e: Exception) {
            Log.e("AuthRepositoryImpl", "Failed to copy file to internal storage", e)
            null
        }
    }

    override suspend fun checkForUpdate(): Response<AppUpdate?> {
        return try {
            val packageName = context.packageName
            // Map the installed package to its key under 'app_updates'.
            val key = when (packageName) {
                "manpower.com.benoice" -> "benoice"
                "" -> ""
                else -> {
                    Log.w("AuthRepositoryImpl", "Unknown package name: $packageName")
                    null
                }
            } ?: return Response.Success(null)

            Log.d("AuthRepositoryImpl", "Checking for updates at path: app_updates/$key")

            val updateInfo = database.getReference("app_updates").child(key).get().await()
            val update = updateInfo.getValue(AppUpdate::class.java)
            Response.Success(update)
        } catch (e: Exception) {
            Response.Failure(e)
        }
    }
}
