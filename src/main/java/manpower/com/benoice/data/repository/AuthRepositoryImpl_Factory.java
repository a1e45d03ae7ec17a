/*
 * Builds AuthRepositoryImpl objects for the Dagger graph. Five Providers are stored at
 * construction. Each get() call pulls one value from every provider, in the constructor's
 * parameter order, and passes them to newInstance, which calls the repository constructor.
 * create() is the static way to wrap providers in a factory, and newInstance() builds the
 * repository directly when all five dependencies are already at hand.
 */
package manpower.com.benoice.data.repository;

import android.content.Context;

import androidx.work.WorkManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  /**
   * Providers are read only inside get(), so whether a dependency is shared or new on each call
   * depends on what is bound to the provider, not on this class.
   */
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseDatabase> databaseProvider;

  private final Provider<FirebaseStorage> storageProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<Context> contextProvider;

  public AuthRepositoryImpl_Factory(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseDatabase> databaseProvider, Provider<FirebaseStorage> storageProvider,
      Provider<WorkManager> workManagerProvider, Provider<Context> contextProvider) {
    this.authProvider = authProvider;
    this.databaseProvider = databaseProvider;
    this.storageProvider = storageProvider;
    this.workManagerProvider = workManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // A new AuthRepositoryImpl is constructed on every call, and this factory keeps no instance of
    // its own.
    return newInstance(authProvider.get(), databaseProvider.get(), storageProvider.get(), workManagerProvider.get(), contextProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseDatabase> databaseProvider, Provider<FirebaseStorage> storageProvider,
      Provider<WorkManager> workManagerProvider, Provider<Context> contextProvider) {
    return new AuthRepositoryImpl_Factory(authProvider, databaseProvider, storageProvider, workManagerProvider, contextProvider);
  }

  public static AuthRepositoryImpl newInstance(FirebaseAuth auth, FirebaseDatabase database,
      FirebaseStorage storage, WorkManager workManager, Context context) {
    return new AuthRepositoryImpl(auth, database, storage, workManager, context);
  }
}
