package manpower.com.benoice.di;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds no state, so create() always returns the one shared instance.
 */
public final class AppModule_ProvidesFirebaseStorageFactory implements Factory<FirebaseStorage> {
  @Override
  public FirebaseStorage get() {
    return providesFirebaseStorage();
  }

  public static AppModule_ProvidesFirebaseStorageFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseStorage providesFirebaseStorage() {
    // Asks the module again on each get(). A null from it throws here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesFirebaseStorage());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvidesFirebaseStorageFactory INSTANCE = new AppModule_ProvidesFirebaseStorageFactory();
  }
}
