/*
 * Wires SignupViewModel into Hilt's view-model map. BindsModule, within ViewModelComponent, maps
 * SignupViewModel's lazy class key to its instance. KeyModule, within ActivityRetainedComponent,
 * adds the same key to the key set.
 */
package manpower.com.benoice.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SignupViewModel_HiltModules {
  /**
   * The outer class is only a container for the two modules, and its private constructor blocks
   * instantiation from outside.
   */
  private SignupViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SignupViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SignupViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SignupViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the map key produced by the annotations matters; the true value is never interpreted.
      return true;
    }
  }
}
