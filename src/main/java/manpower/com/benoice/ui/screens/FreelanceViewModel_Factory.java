/*
 * Makes FreelanceViewModel from a single AuthRepository provider: get() reads the provider on each
 * call and passes the value to newInstance, which constructs the view model, while create() builds
 * a factory around the provider.
 */
package manpower.com.benoice.ui.screens;

import dagger.internal.Factory;

import javax.inject.Provider;

import manpower.com.benoice.data.repository.AuthRepository;

public final class FreelanceViewModel_Factory implements Factory<FreelanceViewModel> {
  private final Provider<AuthRepository> repoProvider;

  public FreelanceViewModel_Factory(Provider<AuthRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public FreelanceViewModel get() {
    // No instance is kept here, so repeated calls give distinct view models.
    return newInstance(repoProvider.get());
  }

  public static FreelanceViewModel_Factory create(Provider<AuthRepository> repoProvider) {
    return new FreelanceViewModel_Factory(repoProvider);
  }

  public static FreelanceViewModel newInstance(AuthRepository repo) {
    return new FreelanceViewModel(repo);
  }
}
