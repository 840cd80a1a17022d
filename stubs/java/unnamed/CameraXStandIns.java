// Stand-ins for CameraX internals (Camera2CapturePipeline.PipelineTask, its Futures plumbing, executor callbacks) used only by CompositeCaptureAction and TaskRunnable.
package unnamed;

import android.hardware.camera2.TotalCaptureResult;
import java.util.List;

interface CaptureAction { boolean hasAny(); ListenableFuture captureAll(TotalCaptureResult result); void runAll(); } // Camera2CapturePipeline.PipelineTask
class TaskQueue { List actions; } // Camera2CapturePipeline.Pipeline (mTasks)
interface ListenableFuture {} // guava ListenableFuture
interface ListFuture extends ListenableFuture {} // futures.ListFuture
interface DirectExecutor {} // CameraXExecutors.directExecutor()
/**
 * Throws; CameraX's directExecutor returns an executor running tasks on the calling thread.
 */
class MoreExecutors { static DirectExecutor directExecutor() { throw new UnsupportedOperationException(); } }
class Futures { // camera.core.impl.utils.futures.Futures
    /**
     * Throws; the library's allAsList completes with every input's result.
     */
    static ListFuture allAsList(List futures) { throw new UnsupportedOperationException(); }
    static ListenableFuture transform(ListFuture input, FunctionWrapper function, DirectExecutor executor) { throw new UnsupportedOperationException(); }
}
class ResultMapper { ResultMapper(int kind) {} } // results -> results.contains(true)
class FunctionWrapper { FunctionWrapper(int kind, ResultMapper function) {} } // the AsyncFunction made by Futures.transform
interface TaskConsumer { void accept(Camera2Request request); } // androidx.core.util.Consumer
class Camera2Request {} // the request handed over
