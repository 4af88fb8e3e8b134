/*
 * A Runnable that starts the preview of the video object reached through the given camera thread,
 * so the start can be queued as a task.
 */
package com.ralbevan.mobile.videosdk;

final class PreviewStarter implements Runnable {
    final YYVideo.CameraThread cameraThread;

    PreviewStarter(YYVideo.CameraThread cameraThread) {
        this.cameraThread = cameraThread;
    }

    @Override
    public final void run() {
        this.cameraThread.video.preview.start();
    }
}
