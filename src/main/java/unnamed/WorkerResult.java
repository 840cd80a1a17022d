/*
 * Base for worker results that fixes the ListenableWorker.Result at construction; subclasses only
 * choose which one they pass.
 */
package unnamed;

import androidx.work.ListenableWorker;

/**
 * A worker result as the decompiled doWork creates it; {@link #result} is the real one WorkManager gets.
 */
public abstract class WorkerResult {
    public final ListenableWorker.Result result;

    protected WorkerResult(ListenableWorker.Result result) {
        this.result = result;
    }
}
