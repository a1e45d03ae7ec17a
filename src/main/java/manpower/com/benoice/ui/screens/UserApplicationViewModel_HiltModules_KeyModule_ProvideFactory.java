package manpower.com.benoice.ui.screens;

import dagger.internal.Factory;

/**
 * Exposes KeyModule.provide() through the Factory interface. The boxed result of get() is always
 * true.
 */
public final class UserApplicationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static UserApplicationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Holds no state, so the same instance is returned on every call.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return UserApplicationViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final UserApplicationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UserApplicationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
