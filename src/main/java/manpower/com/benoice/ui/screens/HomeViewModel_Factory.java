/*
 * Builds HomeViewModel from an AuthRepository and an Android Context, each obtained through a
 * provider kept since construction. get() resolves both on every call and delegates to
 * newInstance, and create() is the static builder for the factory itself.
 */
package manpower.com.benoice.ui.screens;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import manpower.com.benoice.data.repository.AuthRepository;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<AuthRepository> repoProvider;

  /**
   * A Context is requested rather than an Application, so which context arrives depends on the
   * binding the graph offers for Context.
   */
  private final Provider<Context> contextProvider;

  public HomeViewModel_Factory(Provider<AuthRepository> repoProvider,
      Provider<Context> contextProvider) {
    this.repoProvider = repoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public HomeViewModel get() {
    return newInstance(repoProvider.get(), contextProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<AuthRepository> repoProvider,
      Provider<Context> contextProvider) {
    return new HomeViewModel_Factory(repoProvider, contextProvider);
  }

  public static HomeViewModel newInstance(AuthRepository repo, Context context) {
    return new HomeViewModel(repo, context);
  }
}
