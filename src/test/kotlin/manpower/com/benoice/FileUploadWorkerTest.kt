/*
 * Runs FileUploadWorker through a test WorkManager that uses the app's Hilt worker factory and a
 * synchronous executor, with Firebase reset before each test. The run helper enqueues one request
 * and polls its WorkInfo, idling the main looper, until the work finishes or 10 s pass. The tests
 * check that a successful upload returns the public URL in its output and writes it under every
 * database path with the matching key. They also check that the local file is then deleted, that
 * bad input fails without writing anything, and that a stopped worker leaves the file in place.
 */
package manpower.com.benoice

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.google.firebase.database.FirebaseDatabase
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import manpower.com.benoice.workers.FileUploadWorker
import manpower.com.benoice.workers.FileUploadWorker.Companion.KEY_DATABASE_KEYS
import manpower.com.benoice.workers.FileUploadWorker.Companion.KEY_DATABASE_PATHS
import manpower.com.benoice.workers.FileUploadWorker.Companion.KEY_FILE_PATH
import manpower.com.benoice.workers.FileUploadWorker.Companion.KEY_PUBLIC_URL
import manpower.com.benoice.workers.FileUploadWorker.Companion.KEY_STORAGE_PATH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** FileUploadWorker run through WorkManager with the app's HiltWorkerFactory. */
@RunWith(RobolectricTestRunner::class)
class FileUploadWorkerTest {
    /**
     * A getter, so each use fetches the current application context.
     */
    private val app get() = ApplicationProvider.getApplicationContext<BenoiceApplication>()

    @Before fun setUp() {
        TestSupport.resetFirebase()
        // The app's worker factory supplies the worker's injected dependencies;
        // SynchronousExecutor runs WorkManager's own steps on the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setWorkerFactory(app.workerFactory).setExecutor(SynchronousExecutor()).build())
    }

    private fun read(path: String) = runBlocking { FirebaseDatabase.getInstance().getReference(path).get().await().value }

    /**
     * nanoTime keeps names distinct between calls; the three bytes are compared after upload.
     */
    private fun localFile() = File(app.cacheDir, "upload-${System.nanoTime()}.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }

    private fun run(vararg input: Pair<String, Any?>): WorkInfo {
        val request = OneTimeWorkRequestBuilder<FileUploadWorker>().setInputData(workDataOf(*input)).build()
        val workManager = WorkManager.getInstance(app)
        // Blocks until the enqueue is recorded, so the WorkInfo lookup below finds the request.
        workManager.enqueue(request).result.get()
        // A CoroutineWorker finishes on its own dispatcher.
        val deadline = System.currentTimeMillis() + 10_000
        var info = workManager.getWorkInfoById(request.id).get()!!
        // If the deadline passes first, the unfinished info is returned and the state assertions
        // fail.
        while (!info.state.isFinished && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
            info = workManager.getWorkInfoById(request.id).get()!!
        }
        return info
    }

    @Test
    fun uploadsTheFileWritesItsUrlAtEveryPathAndDeletesTheLocalCopy() {
        val file = localFile()
        val info = run(
            KEY_FILE_PATH to file.absolutePath,
            KEY_STORAGE_PATH to "profile_photos/u1.jpg",
            KEY_DATABASE_PATHS to arrayOf("/users/u1", "all_applications/a1"),
            KEY_DATABASE_KEYS to arrayOf("imageUrl", "resumeUrl")
        )
        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        val url = info.outputData.getString(KEY_PUBLIC_URL)!!
        // In tests the public URL resolves to a local file holding the uploaded bytes.
        assertTrue(File(Uri.parse(url).path!!).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        assertEquals(url, read("users/u1/imageUrl"))
        assertEquals(url, read("all_applications/a1/resumeUrl"))
        // A successful run deletes the local copy.
        assertFalse(file.exists())
    }

    @Test
    fun missingInputUnevenPathsAndKeysOrAMissingFileFail() {
        val file = localFile()
        val paths = KEY_DATABASE_PATHS to arrayOf("users/u1", "users/u2")
        val failures = listOf(
            run(KEY_STORAGE_PATH to "x/a.jpg", paths, KEY_DATABASE_KEYS to arrayOf("imageUrl", "imageUrl")),
            run(KEY_FILE_PATH to file.absolutePath, KEY_STORAGE_PATH to "x/b.jpg", paths, KEY_DATABASE_KEYS to arrayOf("imageUrl")),
            run(KEY_FILE_PATH to File(app.cacheDir, "absent.jpg").absolutePath, KEY_STORAGE_PATH to "x/c.jpg", paths,
                KEY_DATABASE_KEYS to arrayOf("imageUrl", "imageUrl"))
        )
        failures.forEach { assertEquals(WorkInfo.State.FAILED, it.state) }
        // None of the three failures wrote anything to the database.
        assertNull(read("users"))
        // The early checks return before the clean-up, so the file given with uneven paths stays.
        assertTrue(file.exists())
    }

    @Test
    fun aStoppedUploadKeepsItsFileForTheNextRun() {
        val file = localFile()
        val request = OneTimeWorkRequestBuilder<FileUploadWorker>().setInputData(workDataOf(KEY_FILE_PATH to file.absolutePath,
            KEY_STORAGE_PATH to "x/d.jpg", KEY_DATABASE_PATHS to arrayOf("users/u1"), KEY_DATABASE_KEYS to arrayOf("imageUrl"))).build()
        // Built directly rather than enqueued, so stop can be called before doWork runs.
        val worker = TestListenableWorkerBuilder.from(app, request).setWorkerFactory(app.workerFactory).build() as FileUploadWorker
        // As when the network constraint is lost mid-upload: WorkManager runs the work again later.
        worker.stop(WorkInfo.STOP_REASON_CONSTRAINT_CONNECTIVITY)
        runBlocking { worker.doWork() }
        // The file given to the stopped worker is still there for the next run.
        assertTrue(file.exists())
    }
}
