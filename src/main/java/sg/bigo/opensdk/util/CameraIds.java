/*
 * Resolves the ids of the front- and back-facing cameras through the legacy
 * android.hardware.Camera API and caches them in static fields. Both getters call the same lazy
 * scan. Until a scan succeeds, both ids stay -1. A failed scan is retried on the next call,
 * because loaded is set only after the loop finishes without throwing.
 */
package sg.bigo.opensdk.util;

import android.hardware.Camera;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.api.impl.Constants;

public class CameraIds {
    private static final String tag;

    private static boolean loaded;
    /**
     * -1 means no camera with that facing was found, or no scan has succeeded yet.
     */
    private static int frontCameraId;
    private static int backCameraId;

    static {
        AppMethodBeat.i(29477);
        tag = Constants.getLogTag(CameraIds.class);
        loaded = false;
        frontCameraId = -1;
        backCameraId = -1;
        AppMethodBeat.o(29477);
    }

    public static int getFrontCameraId() {
        AppMethodBeat.i(29474);
        loadCameraIds();
        int id = frontCameraId;
        AppMethodBeat.o(29474);
        return id;
    }

    public static int getBackCameraId() {
        AppMethodBeat.i(29475);
        loadCameraIds();
        int id = backCameraId;
        AppMethodBeat.o(29475);
        return id;
    }

    private static void loadCameraIds() {
        AppMethodBeat.i(29476);
        if (loaded) {
            AppMethodBeat.o(29476);
            return;
        }

        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // When several cameras share a facing, the later index wins. For example, cameras 0
            // back, 1 front and 2 back give front=1 and back=2. Any facing other than front is
            // counted as back.
            for (int i = 0; i < numberOfCameras; ++i) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                } else {
                    backCameraId = i;
                }
            }
            loaded = true;
        } catch (Exception e) {
            Logger.warn(tag, "failed to get camera info", e);
        }
        AppMethodBeat.o(29476);
    }
}
