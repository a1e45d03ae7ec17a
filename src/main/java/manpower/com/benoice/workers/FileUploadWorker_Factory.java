/*
 * Builds FileUploadWorker instances by combining the context and worker parameters supplied at
 * creation time with a FirebaseStorage and FirebaseDatabase taken from stored providers. create
 * wraps the two providers, get pulls one value from each, and newInstance makes the constructor
 * call.
 */
package manpower.com.benoice.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import javax.inject.Provider;

public final class FileUploadWorker_Factory {
  private final Provider<FirebaseStorage> storageProvider;
  private final Provider<FirebaseDatabase> databaseProvider;

  public FileUploadWorker_Factory(Provider<FirebaseStorage> storageProvider,
      Provider<FirebaseDatabase> databaseProvider) {
    this.storageProvider = storageProvider;
    this.databaseProvider = databaseProvider;
  }

  /**
   * Each call asks both providers again, so whether workers share Firebase instances depends on
   * how those providers are scoped.
   */
  public FileUploadWorker get(Context appContext, WorkerParameters params) {
    return newInstance(appContext, params, storageProvider.get(), databaseProvider.get());
  }

  public static FileUploadWorker_Factory create(Provider<FirebaseStorage> storageProvider,
      Provider<FirebaseDatabase> databaseProvider) {
    return new FileUploadWorker_Factory(storageProvider, databaseProvider);
  }

  public static FileUploadWorker newInstance(Context appContext, WorkerParameters params,
      FirebaseStorage storage, FirebaseDatabase database) {
    return new FileUploadWorker(appContext, params, storage, database);
  }
}
