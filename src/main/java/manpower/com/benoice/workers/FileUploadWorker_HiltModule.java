/*
 * Registers the FileUploadWorker assisted factory in the singleton component's map of worker
 * factories.
 */
package manpower.com.benoice.workers;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@InstallIn(SingletonComponent.class)
public interface FileUploadWorker_HiltModule {
  /**
   * The string key is the worker's fully qualified class name, which is how this factory is looked
   * up.
   */
  @Binds
  @IntoMap
  @StringKey("manpower.com.benoice.workers.FileUploadWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(FileUploadWorker_AssistedFactory factory);
}
