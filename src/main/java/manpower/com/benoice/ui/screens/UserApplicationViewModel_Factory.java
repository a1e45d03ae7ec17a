/*
 * Creates UserApplicationViewModel from one AuthRepository, read through a stored provider: get()
 * resolves it on every call and forwards it to newInstance, the direct constructor call, and
 * create() wraps the provider in a fresh factory.
 */
package manpower.com.benoice.ui.screens;

import dagger.internal.Factory;

import javax.inject.Provider;

import manpower.com.benoice.data.repository.AuthRepository;

public final class UserApplicationViewModel_Factory implements Factory<UserApplicationViewModel> {
  private final Provider<AuthRepository> repoProvider;

  public UserApplicationViewModel_Factory(Provider<AuthRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public UserApplicationViewModel get() {
    // Each get() yields a distinct view model, because this class caches nothing.
    return newInstance(repoProvider.get());
  }

  public static UserApplicationViewModel_Factory create(Provider<AuthRepository> repoProvider) {
    return new UserApplicationViewModel_Factory(repoProvider);
  }

  public static UserApplicationViewModel newInstance(AuthRepository repo) {
    return new UserApplicationViewModel(repo);
  }
}
