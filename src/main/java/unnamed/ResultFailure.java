/*
 * Wraps WorkManager's failure result in the WorkerResult type.
 */
package unnamed;

import androidx.work.ListenableWorker;

/**
 * ListenableWorker.Result.failure().
 */
public final class ResultFailure extends WorkerResult {
    public ResultFailure() {
        super(ListenableWorker.Result.failure());
    }
}
