package manpower.com.benoice.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import manpower.com.benoice.data.repository.AuthRepository;
import manpower.com.benoice.data.repository.AuthRepositoryImpl;

/**
 * Exposes AuthRepositoryImpl under the AuthRepository interface through AppModule.
 */
public final class AppModule_ProvidesAuthRepositoryFactory implements Factory<AuthRepository> {
  private final Provider<AuthRepositoryImpl> implProvider;

  public AppModule_ProvidesAuthRepositoryFactory(Provider<AuthRepositoryImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public AuthRepository get() {
    return providesAuthRepository(implProvider.get());
  }

  public static AppModule_ProvidesAuthRepositoryFactory create(
      Provider<AuthRepositoryImpl> implProvider) {
    return new AppModule_ProvidesAuthRepositoryFactory(implProvider);
  }

  public static AuthRepository providesAuthRepository(AuthRepositoryImpl impl) {
    // A null from the module method throws here, so a null repository never reaches the classes
    // that inject it.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesAuthRepository(impl));
  }
}
