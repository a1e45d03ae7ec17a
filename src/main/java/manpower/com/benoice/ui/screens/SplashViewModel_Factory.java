/*
 * Constructs SplashViewModel from an AuthRepository and a FeedRepository, both supplied through
 * providers stored at construction. get() asks each provider once per call, in constructor order,
 * then delegates to newInstance. create() wraps the providers in a new factory.
 */
package manpower.com.benoice.ui.screens;

import dagger.internal.Factory;

import javax.inject.Provider;

import manpower.com.benoice.data.repository.AuthRepository;
import manpower.com.benoice.data.repository.FeedRepository;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<AuthRepository> repoProvider;

  /**
   * FeedRepository_Factory builds a new repository on each get(), so whether views share one
   * FeedRepository depends on how the graph binds it.
   */
  private final Provider<FeedRepository> feedRepositoryProvider;

  public SplashViewModel_Factory(Provider<AuthRepository> repoProvider,
      Provider<FeedRepository> feedRepositoryProvider) {
    this.repoProvider = repoProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  @Override
  public SplashViewModel get() {
    // The auth repository is resolved first, then the feed repository, and a separate
    // SplashViewModel is returned each time.
    return newInstance(repoProvider.get(), feedRepositoryProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<AuthRepository> repoProvider,
      Provider<FeedRepository> feedRepositoryProvider) {
    return new SplashViewModel_Factory(repoProvider, feedRepositoryProvider);
  }

  public static SplashViewModel newInstance(AuthRepository repo, FeedRepository feedRepository) {
    return new SplashViewModel(repo, feedRepository);
  }
}
