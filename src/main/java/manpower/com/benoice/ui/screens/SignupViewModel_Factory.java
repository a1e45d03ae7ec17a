/*
 * Supplies SignupViewModel objects whose only dependency is an AuthRepository: get() pulls it from
 * the stored provider on each call and passes it to newInstance, which runs the constructor.
 */
package manpower.com.benoice.ui.screens;

import dagger.internal.Factory;

import javax.inject.Provider;

import manpower.com.benoice.data.repository.AuthRepository;

public final class SignupViewModel_Factory implements Factory<SignupViewModel> {
  private final Provider<AuthRepository> repoProvider;

  public SignupViewModel_Factory(Provider<AuthRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public SignupViewModel get() {
    return newInstance(repoProvider.get());
  }

  /**
   * create() and the public constructor have the same effect; both just store the provider.
   */
  public static SignupViewModel_Factory create(Provider<AuthRepository> repoProvider) {
    return new SignupViewModel_Factory(repoProvider);
  }

  public static SignupViewModel newInstance(AuthRepository repo) {
    return new SignupViewModel(repo);
  }
}
