// Stand-ins for zxing-android-embedded 4.x camera internals (CameraInstance, CameraManager and its preview callback) used only by PreviewRunnable.
package unnamed;

import android.hardware.Camera;

class CameraController { boolean opened; CameraThread thread; CameraHolder cameraHolder; } // CameraInstance (open, cameraThread, cameraManager)
/**
 * Throws; zxing's enqueue posts the runnable to its camera thread.
 */
class CameraThread { void enqueue(Runnable runnable) { throw new UnsupportedOperationException(); } } // camera.CameraThread
class CameraHolder { Camera camera; boolean previewing; OneShotCallback oneShotCallback; } // camera.CameraManager
abstract class OneShotCallback implements Camera.PreviewCallback { PreviewCallbackHolder callback; } // CameraManager.CameraPreviewCallback
interface PreviewCallbackHolder {} // camera.PreviewCallback
