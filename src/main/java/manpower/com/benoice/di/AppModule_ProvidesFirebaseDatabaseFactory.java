package manpower.com.benoice.di;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds no state, so create() always returns the same factory instance.
 */
public final class AppModule_ProvidesFirebaseDatabaseFactory implements Factory<FirebaseDatabase> {
  @Override
  public FirebaseDatabase get() {
    return providesFirebaseDatabase();
  }

  public static AppModule_ProvidesFirebaseDatabaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseDatabase providesFirebaseDatabase() {
    // Calls the module on every get(). A null result throws instead of being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesFirebaseDatabase());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvidesFirebaseDatabaseFactory INSTANCE = new AppModule_ProvidesFirebaseDatabaseFactory();
  }
}
