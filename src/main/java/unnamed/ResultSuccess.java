/*
 * Wraps WorkManager's success result, carrying the given output data, in the WorkerResult type.
 */
package unnamed;

import androidx.work.ListenableWorker;

/**
 * ListenableWorker.Result.success(outputData).
 */
public final class ResultSuccess extends WorkerResult {
    public ResultSuccess(androidx.work.Data outputData) {
        super(ListenableWorker.Result.success(outputData));
    }
}
