/*
 * Adapts a Runnable to a Callable whose call() runs it and returns null.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class RunnableTask implements Callable {

    public final Runnable task;

    public RunnableTask(Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public final Object call() {
        this.task.run();
        return null;
    }
}
