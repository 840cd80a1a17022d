/*
 * On run, passes the stored Camera2Request to the stored TaskConsumer. Both switch branches make
 * the same accept call, so kind does not change what happens.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final TaskConsumer consumer;
    public final Camera2Request argument;
    public final int kind;

    public TaskRunnable(TaskConsumer taskConsumer, Camera2Request camera2Request, int i) {
        this.kind = i;
        this.consumer = taskConsumer;
        this.argument = camera2Request;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Camera2Request camera2Request = this.argument;
        TaskConsumer taskConsumer = this.consumer;
        switch (i) {
            case 0:
                taskConsumer.accept(camera2Request);
                return;
            default:
                taskConsumer.accept(camera2Request);
                return;
        }
    }
}
