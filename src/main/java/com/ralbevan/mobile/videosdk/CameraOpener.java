/*
 * Opens a camera by id as a Runnable and stores the result on the owning video object, choosing
 * the Camera2-based wrapper or the older device wrapper according to useCamera2. The latch is
 * counted down in every case, so a thread waiting on cameraOpenLatch always wakes and must check
 * camera for null.
 */
package com.ralbevan.mobile.videosdk;

import com.ralbevan.mobile.util.Logger;

final class CameraOpener implements Runnable {
    final YYVideo.CameraThread cameraThread;
    final int cameraId;

    CameraOpener(YYVideo.CameraThread cameraThread, int cameraId) {
        this.cameraThread = cameraThread;
        this.cameraId = cameraId;
    }

    @Override
    public final void run() {
        try {
            this.cameraThread.video.camera = this.cameraThread.video.useCamera2
                ? Camera2Controller.open(this.cameraThread.video.context, this.cameraId)
                : AndroidCameraDevice.open(this.cameraId);
        } catch (Exception e) {
            Logger.logException(
                "YYVideo", "error when open camera " + this.cameraId, e
            );
            // An open failure leaves camera null rather than holding an earlier device.
            this.cameraThread.video.camera = null;
        } finally {
            this.cameraThread.video.cameraOpenLatch.countDown();
        }

    }
}
