/*
 * Drives a legacy Android camera behind the VideoRenderer interface and delivers its preview
 * frames to a ByteStream. open() builds the device and opens the camera. Most methods then lazily
 * fetch one shared Camera.Parameters object and either read a capability from it or change a
 * setting, and only some of them push it back with setParameters. Before dispose() starts the
 * preview, a caller sets the size and format, the surface texture, the lock and the frame source,
 * and applies them with prepare(). Each frame then goes through the preview callback, which hands
 * a buffer back to the camera, crops or copies the frame into a stream buffer, converts it unless
 * the model is listed, and calls stream.open(). Crop offsets, looked up by model and camera id,
 * enlarge the requested preview size so that the padding can be cut off later.
 */
package com.ralbevan.mobile.videosdk;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class AndroidCameraDevice implements VideoRenderer {
    private final static String TAG = AndroidCameraDevice.class.getSimpleName();

    /**
     * Built by setFrameSource and registered with the camera in dispose, so setFrameSource must
     * run before dispose.
     */
    private android.hardware.Camera.PreviewCallback previewCallback;
    private android.graphics.SurfaceTexture previewTexture;

    /**
     * Filled by open() through Camera.getCameraInfo, and isDirty reads its facing field.
     */
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * Output size without crop padding, set by setSize; the preview callback and copyCropped use
     * it as the destination size.
     */
    private Size2 previewSize = new Size2(0, 0);

    //some device may need to adjust the buffer before using
    private CropOffsets cropOffsets;
    /**
     * The single camera buffer for the crop path. It is allocated once at the padded frame size
     * and then swapped with each delivered frame, so the camera always gets back a buffer of the
     * size it fills.
     */
    private byte[] reuseBuffer;
    /**
     * Supplied by setLock and held by the preview callback while it returns a buffer to the
     * camera, so setLock must be called before frames arrive.
     */
    private ReentrantLock bufferLock;
    /**
     * True when Build.MODEL is in problemModels; frames are then passed on without the
     * NV21-to-YUV420p conversion.
     */
    private boolean skipTransform;
    private int cameraId;

    private Camera camera;
    private Camera.Parameters parameters;

    /**
     * Matched exactly against Build.MODEL.
     */
    static final List<String> problemModels = Collections.unmodifiableList(Arrays.asList(
            "ZTE-T U880", "MT680", "Lenovo A668t"
    ));

    //这里板型和摄像头的ID一起才能定位到actual crop area
    final static Map<ModelKey, CropOffsets> offsetsByModel;

    static {
        AppMethodBeat.i(27374);
        // Only one entry is registered: a front camera whose frames carry 12 extra rows at the top
        // (padTop 12, all other pads 0).
        Map<ModelKey, CropOffsets> modelToOffset = new HashMap<ModelKey, CropOffsets>();
        modelToOffset.put(new ModelKey("ASUS_T00J", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT),
                new CropOffsets(0, 0, 12, 0)); //asus_t00j
        offsetsByModel = Collections.unmodifiableMap(modelToOffset);
        AppMethodBeat.o(27374);
    }

    /**
     * Private so that instances come only from open(), which also opens the camera.
     */
    private AndroidCameraDevice(int cameraId) {
        AppMethodBeat.i(27341);
        this.skipTransform = problemModels.contains(Build.MODEL);
        this.cameraId = cameraId;
        // Null for any model and id pair not in the table, which selects the uncropped paths in
        // setSize and the preview callback.
        this.cropOffsets = offsetsByModel.get(new ModelKey(Build.MODEL, cameraId));
        AppMethodBeat.o(27341);
    }

    /**
     * Returns null when Camera.open yields null; an exception from Camera.open, for example when
     * the camera is busy, reaches the caller.
     */
    public static AndroidCameraDevice open(int cameraId) {
		AppMethodBeat.i(27340);
        AndroidCameraDevice device = new AndroidCameraDevice(cameraId);
        device.camera = Camera.open(cameraId);
        if (device.camera == null) {
            AppMethodBeat.o(27340);
            return null;
        }
        // cameraInfo is filled only after the open succeeds.
        Camera.getCameraInfo(cameraId, device.cameraInfo);
		AppMethodBeat.o(27340);
        return device;
    }

    /**
     * With crop offsets the camera is asked for the padded size, so setSize(640, 480) with the
     * 12-row top pad requests 640x492, while previewSize keeps 640x480 as the crop target. The
     * change stays in the cached parameters until setParameters is called.
     */
    @Override
    public final void setSize(int width, int height) {
		AppMethodBeat.i(27342);
        // Parameters are fetched once and cached, so every later method edits this same object and
        // settings accumulate until one of them calls camera.setParameters.
        if (parameters == null) parameters = camera.getParameters();

        if (cropOffsets != null) {
            parameters.setPreviewSize(
                    width + cropOffsets.padLeft + cropOffsets.padRight,
                    height + cropOffsets.padTop + cropOffsets.padBottom);
            Logger.info(TAG, String.format("actual preview size is:\t %dx%d",
                    width + cropOffsets.padLeft + cropOffsets.padRight, height + cropOffsets.padTop + cropOffsets.padBottom));
        }
        else parameters.setPreviewSize(width, height);

        previewSize.width = width;
        previewSize.height = height;
		AppMethodBeat.o(27342);
    }

    /**
     * Stores the preview pixel format in the cached parameters; it takes effect on the next
     * setParameters, for example in prepare.
     */
    @Override
    public final void setMode(int mode) {
		AppMethodBeat.i(27343);
        if (parameters == null) parameters = camera.getParameters();
        parameters.setPreviewFormat(mode);
		AppMethodBeat.o(27343);
    }

    /**
     * True when the camera reports any list of supported focus modes.
     */
    @Override
    public final boolean isRunning() {
		AppMethodBeat.i(27344);
        if (parameters == null) parameters = camera.getParameters();
        boolean sup = parameters.getSupportedFocusModes() != null;
		AppMethodBeat.o(27344);
        return sup;
    }

    /**
     * True when auto focus is among the supported focus modes.
     */
    @Override
    public final boolean isReady() {
		AppMethodBeat.i(27345);
        if (parameters == null) parameters = camera.getParameters();
        boolean sup = parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
		AppMethodBeat.o(27345);
        return sup;
    }

    /**
     * True when continuous-video focus is among the supported focus modes.
     */
    @Override
    public final boolean isPaused() {
		AppMethodBeat.i(27346);
        if (parameters == null) parameters = camera.getParameters();
        boolean sup = parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		AppMethodBeat.o(27346);
        return sup;
    }

    /**
     * Switches to auto focus and applies the change to the camera at once.
     */
    @Override
    public final void start() {
		AppMethodBeat.i(27347);
        if (parameters == null) parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
		AppMethodBeat.o(27347);
    }

    /**
     * Sets continuous-video focus only in the cached parameters; it reaches the camera on the next
     * setParameters call.
     */
    @Override
    public final void stop() {
		AppMethodBeat.i(27348);
        if (parameters == null) parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		AppMethodBeat.o(27348);
    }

    /**
     * True when the camera allows at least one focus area, which setCropRect uses.
     */
    @Override
    public final boolean isStarted() {
		AppMethodBeat.i(27349);
        if (parameters == null) parameters = camera.getParameters();
        boolean sup = parameters.getMaxNumFocusAreas() > 0;
		AppMethodBeat.o(27349);
        return sup;
    }

    /**
     * True when at least one metering area is allowed, which setRegion uses; the count is logged.
     */
    @Override
    public final boolean isCapturing() {
		AppMethodBeat.i(27350);
        if (parameters == null) parameters = camera.getParameters();
        int n = parameters.getMaxNumMeteringAreas();
        Logger.info(TAG, "getMaxNumMeteringAreas " + n);
        boolean sup = n > 0;
		AppMethodBeat.o(27350);
        return sup;
    }

    /**
     * True when the camera reports any list of flash modes.
     */
    @Override
    public final boolean isSupported() {
		AppMethodBeat.i(27351);
        if (parameters == null) parameters = camera.getParameters();
        boolean sup = parameters.getSupportedFlashModes() != null;
		AppMethodBeat.o(27351);
        return sup;
    }

    /**
     * True when torch is among the supported flash modes.
     */
    @Override
    public final boolean isActive() {
		AppMethodBeat.i(27352);
        if (parameters == null) parameters = camera.getParameters();
        boolean sup = parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH);
		AppMethodBeat.o(27352);
        return sup;
    }

    /**
     * True when the camera reports any list of antibanding modes.
     */
    @Override
    public final boolean isInitialized() {
		AppMethodBeat.i(27353);
        if (parameters == null) parameters = camera.getParameters();
        boolean sup = parameters.getSupportedAntibanding() != null;
		AppMethodBeat.o(27353);
        return sup;
    }

    /**
     * True when auto antibanding is supported.
     */
    @Override
    public final boolean isClosed() {
		AppMethodBeat.i(27354);
        if (parameters == null) parameters = camera.getParameters();
        boolean sup = parameters.getSupportedAntibanding().contains(Camera.Parameters.ANTIBANDING_AUTO);
		AppMethodBeat.o(27354);
        return sup;
    }

    /**
     * Selects auto antibanding in the cached parameters without applying it.
     */
    @Override
    public final void flush() {
		AppMethodBeat.i(27355);
        if (parameters == null) parameters = camera.getParameters();
        parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
		AppMethodBeat.o(27355);
    }

    /**
     * True for a front-facing camera, using the info read in open().
     */
    @Override
    public final boolean isDirty() {
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Queries a fresh CameraInfo on each call. If the query throws, the failure is logged and the
     * orientation held by the new, unfilled object is returned.
     */
    @Override
    public final int getRotation() {
		AppMethodBeat.i(27356);
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception e) {
            Logger.exception(TAG, "get camera " + cameraId + " info failed", e);
        }
		AppMethodBeat.o(27356);
        return info.orientation;
    }

    /**
     * Pushes every pending change in the cached parameters to the camera, after logging them in
     * flattened form. Does nothing if no method has fetched the parameters yet.
     */
    @Override
    public final void prepare() {
		AppMethodBeat.i(27357);
        if (parameters != null) {
            Logger.info(TAG, "camera=" + parameters.flatten());
            camera.setParameters(parameters);
        }
		AppMethodBeat.o(27357);
    }

    /**
     * After release the camera object can no longer be used by any other method here.
     */
    @Override
    public final void release2() {
		AppMethodBeat.i(27358);
        if (camera != null) camera.release();
		AppMethodBeat.o(27358);
    }

    /**
     * Starts the preview using the size held in the cached parameters, so setSize or another
     * fetching method must run first. Two buffers of width*height*3/2 bytes are queued (640x492
     * gives 472320), so the camera can fill one while the callback handles the other.
     */
    @Override
    public final void dispose() throws IOException {
		AppMethodBeat.i(27359);
        Camera.Size mps = parameters.getPreviewSize();
        Logger.info(TAG, String.format("get effective previewSize: %dx%d", mps.width, mps.height));

        previewTexture.setDefaultBufferSize(mps.width, mps.height);
        camera.setPreviewTexture(previewTexture);
        camera.setPreviewCallbackWithBuffer(previewCallback);

        if (parameters == null) parameters = camera.getParameters();
        int bufSize = mps.width * mps.height * 3 / 2;
        camera.addCallbackBuffer(new byte[bufSize]);
        camera.addCallbackBuffer(new byte[bufSize]);
        camera.setPreviewCallbackWithBuffer(previewCallback);
        camera.startPreview();
		AppMethodBeat.o(27359);
    }

    /**
     * Stops the preview started by dispose; the camera stays open until release2.
     */
    @Override
    public final void reconfigure() {
		AppMethodBeat.i(27360);
        camera.stopPreview();
		AppMethodBeat.o(27360);
    }

    /**
     * Turns the torch on or the flash off when the camera lists that mode, and otherwise logs a
     * warning. The parameters are applied whenever a flash-mode list exists, and nothing happens
     * if they were never fetched.
     */
    @Override
    public final void setEnabled(boolean flag) {
		AppMethodBeat.i(27361);
        if (parameters != null) {
            List<String> sup = parameters.getSupportedFlashModes();
            if (sup != null) {
                if (flag) {
                    if (sup.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    } else {
                        Logger.warn(TAG, "torch not supported");
                    }
                } else {
                    if (sup.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    } else {
                        Logger.warn(TAG, "flash off not supported");
                    }
                }
                camera.setParameters(parameters);
            }
        }
		AppMethodBeat.o(27361);
    }

    /**
     * Converts the supported preview sizes to Size2 and lets the filter pick one, returning null
     * when the list is null or empty. It reads a fresh parameters object, so the cached one is
     * neither used nor changed.
     */
    @Override
    public final Size2 applyFilter(final Filter filter) {
		AppMethodBeat.i(27362);
        final List<Camera.Size> sps = camera.getParameters().getSupportedPreviewSizes();
        if (sps != null && sps.size() != 0) {
            Size2[] pps = new Size2[sps.size()];
            for (int i = 0; i < pps.length; i++) {
                pps[i] = new Size2(sps.get(i).width, sps.get(i).height);
            }
            Size2 ps = filter.apply(pps);
			AppMethodBeat.o(27362);
            return ps;
        }
		AppMethodBeat.o(27362);
        return null;
    }

    /**
     * True when the camera can detect at least one face.
     */
    @Override
    public final boolean isMirrored() {
		AppMethodBeat.i(27363);
        if (parameters == null) parameters = camera.getParameters();
        boolean sup = parameters.getMaxNumDetectedFaces() > 0;
		AppMethodBeat.o(27363);
        return sup;
    }

    /**
     * True when the camera supports zoom.
     */
    @Override
    public final boolean isFrontCamera() {
		AppMethodBeat.i(27364);
        if (parameters == null) parameters = camera.getParameters();
        boolean sup = parameters.isZoomSupported();
		AppMethodBeat.o(27364);
        return sup;
    }

    /**
     * Returns the maximum zoom index, the highest value setFormat can pass to setZoom.
     */
    @Override
    public final int getCameraId() {
		AppMethodBeat.i(27365);
        if (parameters == null) parameters = camera.getParameters();
        int sup = parameters.getMaxZoom();
		AppMethodBeat.o(27365);
        return sup;
    }

    @Override
    public final boolean hasFrame() {
        return true;
    }

    /**
     * Clears the metering areas so the camera falls back to its own metering, and applies the
     * change.
     */
    @Override
    public final void pause() {
		AppMethodBeat.i(27366);
        if (parameters == null) parameters = camera.getParameters();
        parameters.setMeteringAreas(null);
        camera.setParameters(parameters);
		AppMethodBeat.o(27366);
    }

    /**
     * Cancels any running autofocus, then sets one focus area from rect with the top weight of
     * 1000 in the camera's -1000..1000 coordinates and applies auto focus. It uses the cached
     * parameters directly, so they must have been fetched first.
     */
    @Override
    public final void setCropRect(Rect rect) {
		AppMethodBeat.i(27367);
        camera.cancelAutoFocus();

        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        areas.add(new Camera.Area(rect, 1000));
        parameters.setFocusAreas(areas);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
		AppMethodBeat.o(27367);
    }

    /**
     * Sets one metering area with weight 1000 and applies it; the cached parameters must already
     * have been fetched.
     */
    @Override
    public final void setRegion(Rect rect) {
		AppMethodBeat.i(27368);
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        areas.add(new Camera.Area(rect, 1000));
        parameters.setMeteringAreas(areas);
        camera.setParameters(parameters);
		AppMethodBeat.o(27368);
    }

    @Override
    public final int getWidth2() {
        return 0;
    }

    @Override
    public final int getHeight2() {
        return 0;
    }

    /**
     * Starts an autofocus cycle. holder.value must be a Camera.AutoFocusCallback or the cast
     * throws, and a null holder starts autofocus with no callback.
     */
    @Override
    public final void setHolder(Holder holder) {
		AppMethodBeat.i(27369);
        if (holder != null) {
            camera.autoFocus((Camera.AutoFocusCallback) holder.value);
            AppMethodBeat.o(27369);
            return;
        }
        camera.autoFocus(null);
		AppMethodBeat.o(27369);
    }

    /**
     * Sets the zoom index and applies it at once.
     */
    @Override
    public final void setFormat(int value) {
		AppMethodBeat.i(27370);
        if (parameters == null) parameters = camera.getParameters();
        parameters.setZoom(value);
        camera.setParameters(parameters);
		AppMethodBeat.o(27370);
    }

    /**
     * Only builds the callback; the camera receives it when dispose registers it.
     */
    @Override
    public final void setFrameSource(final ByteStream stream) {
		AppMethodBeat.i(27371);
        this.previewCallback = new android.hardware.Camera.PreviewCallback() {
            @Override
            public final void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
				AppMethodBeat.i(27336);
                // A null frame closes the stream and no buffer is handed back to the camera.
                if (data == null) {
                    stream.close();
					AppMethodBeat.o(27336);
                    return;
                }
                // The camera gets a buffer back before this frame is processed, so capture can go
                // on. The crop path returns the padded-size reuse buffer, and the plain path
                // returns a buffer read from the stream.
                bufferLock.lock();
                if (cropOffsets != null) {
                    if (reuseBuffer == null) {
                        int bufSize = (previewSize.width + cropOffsets.padLeft + cropOffsets.padRight)
                                * (previewSize.height + cropOffsets.padTop + cropOffsets.padBottom) * 3 / 2;
                        reuseBuffer = new byte[bufSize];  //防止重复分配
                    }
                    camera.addCallbackBuffer(reuseBuffer);
                } else {
                    camera.addCallbackBuffer(stream.read());
                }
                bufferLock.unlock();

                // In the crop path the frame just delivered becomes the next reuse buffer and its
                // unpadded window is copied into a stream buffer; otherwise the frame is written
                // to the stream as it is.
                if (cropOffsets != null) {   //for each buffer
                    reuseBuffer = data;
                    data = stream.read();
                    copyCropped(reuseBuffer, data, previewSize.width, previewSize.height, cropOffsets);
                } else stream.write(data);
                // Converts the handed-on buffer in place at the unpadded size.
                if (!skipTransform) VideoTransform.nv21ToYuv420p(data, previewSize.width, previewSize.height);
                stream.open();
				AppMethodBeat.o(27336);
            }
        };
		AppMethodBeat.o(27371);
    }

    /**
     * Cuts the unpadded window out of a padded frame laid out as a Y plane followed by two
     * quarter-size planes. For 640x480 with padTop 12, Y rows are read from row 12 of 492, and
     * chroma rows from row 6 of the planes starting at byte 314880 and at byte 393600. Pads are
     * halved with integer division for the chroma planes.
     */
    static void copyCropped(byte[] src, byte[] dst, int dstWidth, int dstHeight, CropOffsets cropOffsets) {
		AppMethodBeat.i(27372);
        final int srcWidth = dstWidth + cropOffsets.padLeft + cropOffsets.padRight;
        final int srcHeight = dstHeight + cropOffsets.padTop + cropOffsets.padBottom;

        //padding will be ignored
        for (int y = 0; y < dstHeight; y++) {
            System.arraycopy(
                    src,
                    (y + cropOffsets.padTop) * srcWidth + cropOffsets.padLeft,
                    dst,
                    y * dstWidth,
                    dstWidth);
        }
        int offset = srcHeight * srcWidth;
        int newOffset = dstWidth * dstHeight;
        for (int y = 0; y < dstHeight / 2; y++) {
            System.arraycopy(
                    src,
                    offset + (y + cropOffsets.padTop / 2) * srcWidth / 2 + cropOffsets.padLeft / 2,
                    dst,
                    newOffset + y * dstWidth / 2,
                    dstWidth / 2);
        }
        // The second chroma plane starts after Y plus one quarter-size plane, at 5/4 of the pixel
        // count.
        offset = srcHeight * srcWidth * 5 / 4;
        newOffset = dstWidth * dstHeight * 5 / 4;
        for (int y = 0; y < dstHeight / 2; y++) {
            System.arraycopy(
                    src,
                    offset + (y + cropOffsets.padTop / 2) * srcWidth / 2 + cropOffsets.padLeft / 2,
                    dst,
                    newOffset + y * dstWidth / 2,
                    dstWidth / 2);
        }
		AppMethodBeat.o(27372);
    }

    @Override
    public final void setLock(ReentrantLock lock) {
        this.bufferLock = lock;
    }

    @Override
    public final void setSurfaceTexture(SurfaceTexture texture) {
        this.previewTexture = texture;
    }

    /**
     * Registers an error listener that logs the error code and the camera's identity hash, then
     * calls callback.onComplete; the camera must already be open.
     */
    @Override
    public final void setCallback(final Callback2 callback) {
		AppMethodBeat.i(27373);
        camera.setErrorCallback(new android.hardware.Camera.ErrorCallback() {
            @Override
            public final void onError(int arg0, android.hardware.Camera arg1) {
				AppMethodBeat.i(27337);
                Logger.error(TAG, String.format("Camera.ErrorCallback, error:%d\tcamera:%d", arg0, System.identityHashCode(arg1)));

                callback.onComplete();
				AppMethodBeat.o(27337);
            }
        });
		AppMethodBeat.o(27373);
    }

    /**
     * Extra pixels on each side of the wanted frame; setSize adds them to the request and
     * copyCropped removes them.
     */
    static final class CropOffsets {
        int padLeft, padRight, padTop, padBottom;

        public CropOffsets(int padLeft, int padRight, int padTop, int padBottom) {
            this.padLeft = padLeft;
            this.padRight = padRight;
            this.padTop = padTop;
            this.padBottom = padBottom;
        }
    }

    static final class ModelKey {
        String model;
        int cameraId;

        public ModelKey(String model, int cameraId) {
            this.model = model;
            this.cameraId = cameraId;
        }

        /**
         * Hashes the model string joined with the id. Different pairs whose joined strings match
         * share a hash, but equals still tells them apart.
         */
        public final int hashCode() {
			AppMethodBeat.i(27338);
            int hash = (model + cameraId).hashCode();
			AppMethodBeat.o(27338);
            return hash;
        }

        /**
         * Equal only to another ModelKey with the same model string and the same camera id.
         */
        public final boolean equals(Object object) {
			AppMethodBeat.i(27339);
            if (this == object) {
				AppMethodBeat.o(27339);
                return true;
            }

            if (object instanceof ModelKey) {
                ModelKey mok = (ModelKey) object;
                boolean equ = this.model.equals(mok.model) && this.cameraId == mok.cameraId;
				AppMethodBeat.o(27339);
                return equ;
            }
			AppMethodBeat.o(27339);
            return false;
        }
    }
}
