/*
 * Fans each CaptureAction call out to every action in the owning TaskQueue's actions collection.
 * hasAny stops at the first action that reports work, runAll runs each action in iteration order,
 * and captureAll starts every action's capture for the same TotalCaptureResult and joins the
 * results into one future.
 */
package unnamed;

import android.hardware.camera2.TotalCaptureResult;

import java.util.ArrayList;
import java.util.Iterator;

public final class CompositeCaptureAction implements CaptureAction {
    public final TaskQueue owner;

    public CompositeCaptureAction(TaskQueue taskQueue) {
        this.owner = taskQueue;
    }

    @Override
    public final boolean hasAny() {
        // The loop stops at the first match, so an empty actions collection yields false.
        for (Object obj : this.owner.actions) {
            if (((CaptureAction) obj).hasAny()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final ListenableFuture captureAll(TotalCaptureResult totalCaptureResult) {
        ArrayList newArrayList = new ArrayList<>();
        Iterator iterator = this.owner.actions.iterator();
        while (iterator.hasNext()) {
            newArrayList.add(((CaptureAction) iterator.next()).captureAll(totalCaptureResult));
        }
        // The per-action futures are combined, then mapped through a ResultMapper wrapped in a
        // FunctionWrapper, with the direct executor given for that mapping step.
        ListFuture asList = Futures.allAsList(newArrayList);
        ResultMapper resultMapper = new ResultMapper(2);
        DirectExecutor directExecutor = MoreExecutors.directExecutor();
        return Futures.transform(asList, new FunctionWrapper(12, resultMapper), directExecutor);
    }

    @Override
    public final void runAll() {
        for (Object obj : this.owner.actions) {
            ((CaptureAction) obj).runAll();
        }
    }
}
