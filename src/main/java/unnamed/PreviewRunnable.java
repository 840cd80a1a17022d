/*
 * Requests a single preview frame from a camera, in a mode chosen by kind. Kind 0 checks that the
 * controller is open, then enqueues a kind-1 copy on the controller's thread. Any other kind
 * installs the callback into the camera holder's shared OneShotCallback and registers that with
 * the Camera, but only while a camera exists and is previewing.
 */
package unnamed;

import android.hardware.Camera;
import android.util.Log;

public final class PreviewRunnable implements Runnable {
    public final CameraController controller;
    public final PreviewCallbackHolder callback;
    public final int kind;

    public PreviewRunnable(CameraController cameraController, PreviewCallbackHolder previewCallback, int i) {
        this.kind = i;
        this.controller = cameraController;
        this.callback = previewCallback;
    }

    @Override
    public final void run() {
        int i = this.kind;
        PreviewCallbackHolder previewCallback = this.callback;
        CameraController cameraController = this.controller;
        switch (i) {
            case 0:
                if (!cameraController.opened) {
                    Log.d("bs", "Camera is closed, not requesting preview");
                } else {
                    // Hands the request to the controller's thread, where the camera access in the
                    // other branch takes place.
                    cameraController.thread.enqueue(new PreviewRunnable(cameraController, previewCallback, 1));
                }
                break;
            default:
                CameraHolder cameraHolder = cameraController.cameraHolder;
                Camera camera = cameraHolder.camera;
                // With no camera or no active preview, the request is dropped silently.
                if (camera != null && cameraHolder.previewing) {
                    OneShotCallback oneShotCallback = cameraHolder.oneShotCallback;
                    // One OneShotCallback object is shared per holder, so a new request replaces
                    // the target of any pending one.
                    oneShotCallback.callback = previewCallback;
                    camera.setOneShotPreviewCallback(oneShotCallback);
                    break;
                }
        }
    }
}
