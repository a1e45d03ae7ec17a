package manpower.com.benoice.workers

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import java.io.File

import kotlinx.coroutines.tasks.await

/**
 * Uploads one local file to Storage, writes its download URL under every path/key pair in one
 * update, and returns the URL as output data.
 */
class FileUploadWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val storage: FirebaseStorage,
    private val database: FirebaseDatabase
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        const val KEY_FILE_PATH = "KEY_FILE_PATH"              // The local path of the file
        const val KEY_STORAGE_PATH = "KEY_STORAGE_PATH"        // The path in Firebase Storage (e.g., "profile_photos/uid.jpg")
        const val KEY_DATABASE_PATHS = "KEY_DATABASE_PATHS"    // A list of parent paths to update (e.g., ["students/uid", "teachers/uid"])
        const val KEY_DATABASE_KEYS = "KEY_DATABASE_KEYS"      // The specific keys to update, one per database path
        const val KEY_PUBLIC_URL = "KEY_PUBLIC_URL"            // Output: The final public URL after upload
    }

    override suspend fun doWork(): Result {
        val filePath = inputData.getString(KEY_FILE_PATH)
        val storagePath = inputData.getString(KEY_STORAGE_PATH)
        val databasePaths = inputData.getStringArray(KEY_DATABASE_PATHS)
        val databaseKeys = inputData.getStringArray(KEY_DATABASE_KEYS)

        // --- Start of Super-Honest Checks ---
        if (filePath.isNullOrEmpty() || storagePath.isNullOrEmpty() || databasePaths.isNullOrEmpty() || databaseKeys.isNullOrEmpty()) {
            Log.e("FileUploadWorker", "Honesty Check Failed: Missing or empty required input data.")
            return Result.failure()
        }
        if (databasePaths.size != databaseKeys.size) { // Every path needs a matching key
            Log.e("FileUploadWorker", "Honesty Check Failed: Mismatch between database paths and keys.")
            return Result.failure()
        }

        val file = File(filePath)
        if (!file.exists()) {
            Log.e("FileUploadWorker", "Honesty Check Failed: Internal file does not exist at path: $filePath")
            return Result.failure()
        }

        // The early returns above skip the finally block, so the local file is deleted only once
        // this try is entered.
        try {
            Log.d("FileUploadWorker", "Starting honest work for file: ${file.name}")

            // --- 1. Upload to Firebase Storage ---
            val fileUri = Uri.fromFile(file)
            val storageRef = storage.getReference(storagePath)
            storageRef.putFile(fileUri).await()

            // Requested only after putFile completes, since the URL needs the stored object to
            // exist.
            val downloadUrl = storageRef.downloadUrl.await()
            val publicUrl = downloadUrl.toString()

            Log.d("FileUploadWorker", "Upload successful. Public URL: $publicUrl")

            // --- 2. Update All Database Locations ---
            val updates = mutableMapOf<String, Any>()
            // Loop through both arrays at the same time
            for (i in databasePaths.indices) {
                // Combine the path and the key to get the full location (e.g., "students/uid1/photoUrl")
                val fullPath = "${databasePaths[i]}/${databaseKeys[i]}"
                updates[fullPath] = publicUrl
                Log.d("FileUploadWorker", "Preparing database update for: $fullPath")
            }
            // A multi-path update applies all locations together or none. It runs after the
            // upload, so a failure here leaves the uploaded object in Storage.
            database.reference.updateChildren(updates).await()

            Log.d("FileUploadWorker", "Database update successful.")

            val outputData = workDataOf(KEY_PUBLIC_URL to publicUrl)
            return Result.success(outputData)

        } catch (e: Exception) {
            // Any exception ends in failure rather than retry, and the finally block still deletes
            // the file.
            Log.e("FileUploadWorker", "Worker failed his duty with error:", e)
            return Result.failure()
        } finally {
            // Clean up the local file, unless the work was stopped: WorkManager runs it again from it
            if (file.exists() && !isStopped) {
                // Runs on success and failure alike, so a failed run cannot be redone from this
                // file.
                file.delete()
                Log.d("FileUploadWorker", "Cleaned up internal file: ${file.name}")
            }
        }
    }
}
