/*
 * Exposes HistoryViewModel to Hilt's view-model map through two modules. BindsModule, installed
 * per ViewModel component, maps the HistoryViewModel class key to the injected instance.
 * KeyModule, installed in ActivityRetainedComponent, records the same key in the key set.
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

public final class HistoryViewModel_HiltModules {
  /**
   * The enclosing class only nests the modules, and its private constructor stops outside
   * instantiation.
   */
  private HistoryViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(HistoryViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(HistoryViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HistoryViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant true only fills the map entry; presence of the class key is the information
      // used.
      return true;
    }
  }
}
