package manpower.com.benoice.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class FileUploadWorker_AssistedFactory_Impl implements FileUploadWorker_AssistedFactory {
  private final FileUploadWorker_Factory delegateFactory;

  FileUploadWorker_AssistedFactory_Impl(FileUploadWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public FileUploadWorker create(Context context, WorkerParameters parameters) {
    // Each call builds a new worker, and storage and database are fetched from their providers at
    // that moment.
    return delegateFactory.get(context, parameters);
  }

  /**
   * Wraps one factory instance, so every injection receives the same object. The overload below
   * differs only in returning Dagger's provider type.
   */
  public static Provider<FileUploadWorker_AssistedFactory> create(
      FileUploadWorker_Factory delegateFactory) {
    return InstanceFactory.create(new FileUploadWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<FileUploadWorker_AssistedFactory> createFactoryProvider(
      FileUploadWorker_Factory delegateFactory) {
    return InstanceFactory.create(new FileUploadWorker_AssistedFactory_Impl(delegateFactory));
  }
}
