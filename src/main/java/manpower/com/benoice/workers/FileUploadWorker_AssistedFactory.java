/*
 * A Dagger assisted factory through which Hilt's WorkManager support creates FileUploadWorker
 * instances.
 */
package manpower.com.benoice.workers;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface FileUploadWorker_AssistedFactory extends WorkerAssistedFactory<FileUploadWorker> {
}
