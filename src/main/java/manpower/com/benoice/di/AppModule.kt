/*
 * Supplies Hilt with one app-wide instance each of the auth repository, the Firebase database,
 * storage and auth clients, and WorkManager. Each provider is @Singleton in SingletonComponent, so
 * every injection point shares the same object.
 */
package manpower.com.benoice.di

import android.content.Context
import androidx.work.WorkManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import manpower.com.benoice.data.repository.AuthRepository
import manpower.com.benoice.data.repository.AuthRepositoryImpl

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Requests for AuthRepository receive the AuthRepositoryImpl that Hilt builds, shared through
     * the interface.
     */
    @Provides
    @Singleton
    fun providesAuthRepository(impl: AuthRepositoryImpl): AuthRepository = impl

    @Provides
    @Singleton
    fun providesFirebaseDatabase(): FirebaseDatabase = FirebaseDatabase.getInstance()

    @Provides
    @Singleton
    fun providesFirebaseStorage(): FirebaseStorage = FirebaseStorage.getInstance()

    @Provides
    @Singleton
    fun providesFirebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Built from the application context, so the singleton keeps no activity alive.
     */
    @Provides
    @Singleton
    fun providesWorkManager(@ApplicationContext context: Context): WorkManager =
        WorkManager.getInstance(context)
}
