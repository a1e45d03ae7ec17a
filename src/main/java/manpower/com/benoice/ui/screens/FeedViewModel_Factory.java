/*
 * Produces FeedViewModel from three dependencies: FeedRepository, AuthRepository and FirebaseAuth,
 * each reached through a provider stored at construction. get() resolves all three on every call
 * and hands them to newInstance, which invokes the view model's constructor. create() is the
 * static way to obtain a factory around the three providers.
 */
package manpower.com.benoice.ui.screens;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

import manpower.com.benoice.data.repository.AuthRepository;
import manpower.com.benoice.data.repository.FeedRepository;

public final class FeedViewModel_Factory implements Factory<FeedViewModel> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * FirebaseAuth is injected alongside AuthRepository, so the view model receives both the
   * repository and the auth client itself.
   */
  private final Provider<FirebaseAuth> authProvider;

  public FeedViewModel_Factory(Provider<FeedRepository> feedRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<FirebaseAuth> authProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public FeedViewModel get() {
    // Arguments are fetched in constructor order (feed repository, then auth repository, then
    // FirebaseAuth), and each call builds a fresh view model.
    return newInstance(feedRepositoryProvider.get(), authRepositoryProvider.get(), authProvider.get());
  }

  public static FeedViewModel_Factory create(Provider<FeedRepository> feedRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<FirebaseAuth> authProvider) {
    return new FeedViewModel_Factory(feedRepositoryProvider, authRepositoryProvider, authProvider);
  }

  public static FeedViewModel newInstance(FeedRepository feedRepository,
      AuthRepository authRepository, FirebaseAuth auth) {
    return new FeedViewModel(feedRepository, authRepository, auth);
  }
}
