/*
 * Creates ChatViewModel from an AuthRepository and the Application, each read from a provider
 * stored at construction. get() asks both providers once per call and forwards the results to
 * newInstance, which is the plain constructor call. create() wraps the two providers in a new
 * factory.
 */
package manpower.com.benoice.ui.screens;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import manpower.com.benoice.data.repository.AuthRepository;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<AuthRepository> repoProvider;

  private final Provider<Application> appProvider;

  public ChatViewModel_Factory(Provider<AuthRepository> repoProvider,
      Provider<Application> appProvider) {
    this.repoProvider = repoProvider;
    this.appProvider = appProvider;
  }

  @Override
  public ChatViewModel get() {
    // The repository is resolved before the Application, matching the constructor's parameter
    // order, and each call yields a separate ChatViewModel.
    return newInstance(repoProvider.get(), appProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<AuthRepository> repoProvider,
      Provider<Application> appProvider) {
    return new ChatViewModel_Factory(repoProvider, appProvider);
  }

  public static ChatViewModel newInstance(AuthRepository repo, Application app) {
    return new ChatViewModel(repo, app);
  }
}
