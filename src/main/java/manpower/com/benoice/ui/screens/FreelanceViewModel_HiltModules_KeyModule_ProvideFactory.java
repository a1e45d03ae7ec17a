package manpower.com.benoice.ui.screens;

import dagger.internal.Factory;

/**
 * Exposes KeyModule.provide() through the Factory interface. get() boxes the result, which is
 * always true.
 */
public final class FreelanceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FreelanceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Stateless, so one instance is shared by every caller.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FreelanceViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final FreelanceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FreelanceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
