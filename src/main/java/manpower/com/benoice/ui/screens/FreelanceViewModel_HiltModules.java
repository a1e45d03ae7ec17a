/*
 * Hooks FreelanceViewModel into Hilt's view-model lookup. BindsModule, in the ViewModel component,
 * contributes the instance to a map keyed lazily by the FreelanceViewModel class. KeyModule, in
 * the activity-retained component, adds that class key to the key set.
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

public final class FreelanceViewModel_HiltModules {
  /**
   * A private constructor keeps this grouping class from being instantiated from outside; only its
   * nested modules are used.
   */
  private FreelanceViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FreelanceViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FreelanceViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FreelanceViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Returning true just satisfies the boolean map type; the key is what Hilt consults.
      return true;
    }
  }
}
