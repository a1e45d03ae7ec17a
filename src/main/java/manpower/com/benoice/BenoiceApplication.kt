/*
 * Starts the app: it turns on Firebase Realtime Database disk persistence, installs Play Integrity
 * as the App Check provider, and gives WorkManager the Hilt-injected worker factory so workers can
 * receive injected dependencies.
 */
package manpower.com.benoice

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.google.firebase.Firebase
import com.google.firebase.appcheck.appCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.database.FirebaseDatabase
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class BenoiceApplication : Hilt_BenoiceApplication(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    override fun onCreate() {
        // Hilt injects workerFactory here, so workManagerConfiguration fails with an uninitialized
        // lateinit error if it is read earlier.
        super.onCreate()
        // Persistence must be set before any other use of the database instance, or Firebase
        // throws.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true)
        // App Check Setup
        val appCheck = Firebase.appCheck
        appCheck.installAppCheckProviderFactory(
            PlayIntegrityAppCheckProviderFactory.getInstance()
        )
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
