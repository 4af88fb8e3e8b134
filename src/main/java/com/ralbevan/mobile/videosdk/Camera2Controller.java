/*
 * Wraps one Camera2 device behind the VideoRenderer interface. open blocks until the device opens
 * or fails; prepare then builds a YUV_420_888 ImageReader and a capture session whose only output
 * is the reader's surface, and startPreview starts a repeating request. Every control method edits
 * one shared CaptureRequest.Builder, and a change reaches the camera only when some method builds
 * it into a repeating request or a single capture; most of these first stop the repeating request.
 * Each frame from the reader is handed to a native call that writes into the array obtained from
 * the ByteStream given to setFrameSource. The query methods read the CameraCharacteristics fetched
 * while opening, and release2 closes the session, device and reader and ends the background
 * thread.
 */
package com.ralbevan.mobile.videosdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.ralbevan.mobile.util.Logger;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The camera2 classes used here exist only from Lollipop on, so callers must choose this class
 * only on those releases.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Controller implements VideoRenderer {
    private static final String TAG = Camera2Controller.class.getSimpleName();
    /**
     * Set only in prepare's onConfigured callback; startPreview, reconfigure, setEnabled,
     * setCropRect, applyAeMeteringArea and setFormat dereference it, so they need a successful
     * prepare first.
     */
    private CameraCaptureSession captureSession;
    private CameraDevice cameraDevice;
    /**
     * Filled in onOpened and read by every query method, which therefore need open to have
     * succeeded.
     */
    private CameraCharacteristics cameraCharacteristics;
    /**
     * Created from TEMPLATE_PREVIEW in onOpened and shared by all control methods; settings pile
     * up across calls, and the camera sees a change only once the builder is built into a capture
     * or repeating request.
     */
    private CaptureRequest.Builder requestBuilder;
    /**
     * Built by setFrameSource and attached to each reader that prepare creates.
     */
    private ImageReader.OnImageAvailableListener imageListener;
    /**
     * Runs on the thread started in open; camera device callbacks and reader image callbacks are
     * delivered here, and release2 quits its looper.
     */
    private Handler backgroundHandler;
    /**
     * Checked in setCropRect's progress callback to abort captures in flight.
     */
    private boolean abortRequested = false;
    /**
     * Reader size and format, given by setSize and setMode and read by prepare.
     */
    private int previewWidth;
    private int previewHeight;
    private int imageFormat;
    /**
     * Its surface is the single output of the capture session; prepare replaces it when the size
     * changes, and release2 closes and clears it.
     */
    private ImageReader imageReader;
    private Callback2 stateListener;
    private ReentrantLock lock;
    private SurfaceTexture surfaceTexture;

    /**
     * Private, so instances come only from open, which supplies the handler of a thread it has
     * already started.
     */
    private Camera2Controller(Handler backgroundHandler) {
        this.backgroundHandler = backgroundHandler;
    }

    /**
     * Blocks the calling thread until the device callback reports an outcome, and returns null
     * when no device was opened. The callbacks run on the new background thread, so the wait
     * cannot hold them up even when open is called from the main thread.
     */
    static public Camera2Controller open(Context context, int cameraIdx) {
        final Camera2Controller controller;
        final CameraManager manager =
                (CameraManager) context.getSystemService(context.CAMERA_SERVICE);
        Logger.info(TAG, "after get CameraManager");
        // Released by onOpened, onDisconnected, onError or a failing openCamera call, whichever
        // comes first.
        final CountDownLatch openLatch = new CountDownLatch(1);
        final HandlerThread backgroundThread = new HandlerThread(Camera2Controller.class.getName());
        backgroundThread.start();
        Handler backgroundHandler = new Handler(backgroundThread.getLooper());
        controller = new Camera2Controller(backgroundHandler);
        CameraDevice.StateCallback deviceStateCallBack = new CameraDevice.StateCallback() {

            @Override
            public void onOpened(CameraDevice cameraDevice) {
                // Stored before the latch is released, so open sees a non-null device and returns
                // the controller.
                controller.cameraDevice = cameraDevice;
                try {
                    // A failure here is only logged; open still returns the controller because
                    // cameraDevice is already set.
                    controller.cameraCharacteristics = manager.getCameraCharacteristics(
                            cameraDevice.getId());
                } catch (CameraAccessException e) {
                    Logger.warn(TAG, "failed to get CameraCharacteristics", e);
                }
                Logger.info(TAG, "succeed in opening the camera");
                try {
                    // The preview template supplies the base settings that every later control
                    // method edits.
                    controller.requestBuilder = controller.cameraDevice.createCaptureRequest(
                            CameraDevice.TEMPLATE_PREVIEW);
                } catch (CameraAccessException e) {
                    Logger.error(TAG, "failed to generate preview request builder", e);
                }
                // Released last, after device, characteristics and builder are stored, so open
                // finds all of them set when it wakes.
                openLatch.countDown();
            }

            @Override
            public void onDisconnected(CameraDevice cameraDevice) {
                Logger.warn(TAG, "CameraDevice.StateCallback.onDisconnected");

                // When this fires during opening, cameraDevice was never stored, so open sees
                // null, calls release2 itself as well and returns null.
                cameraDevice.close();
                openLatch.countDown();
                controller.release2();
                // no listener can be set yet while the camera is still opening
                if (controller.stateListener != null) {
                    controller.stateListener.onComplete();
                }
            }

            @Override
            public void onError(CameraDevice cameraDevice, int i) {
                // Handled like onDisconnected; the error code is only logged.
                Logger.info(TAG, "CameraDevice.StateCallback.onError\terrCode:\t" + i);
                cameraDevice.close();
                openLatch.countDown();
                controller.release2();
                if (controller.stateListener != null) {
                    controller.stateListener.onComplete();
                }
            }

            @Override
            public void onClosed(CameraDevice camera) {
                Logger.debug(TAG, "CameraDevice.StateCallback.onClosed\t");
            }
        };

        try {
            // The camera id is the decimal string of the index, so index 1 opens id "1"; device
            // callbacks arrive on backgroundHandler.
            manager.openCamera(String.valueOf(cameraIdx), deviceStateCallBack
                    , backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            Logger.error(TAG, "manager.openCamera exception", e);
            // No device callback follows a thrown openCamera, so the latch is released here or the
            // await below would never return.
            openLatch.countDown();
        }

        try {
            // An interruption is only logged; the null check below then decides the result.
            openLatch.await();
        } catch (InterruptedException e) {
            Logger.error(TAG, "openLatch.await", e);
        }

        // A null device covers every outcome except onOpened; release2 then ends the background
        // thread.
        if (controller.cameraDevice == null) {
            controller.release2();
            return null;
        } else
            return controller;


    }

    /**
     * Only stored; takes effect at the next prepare, which rebuilds reader and session when the
     * size differs from the current reader.
     */
    @Override
    public void setSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public void setMode(int mode) {
        imageFormat = mode;
    }

    /**
     * True when CONTROL_AF_AVAILABLE_MODES lists at least one mode; an absent or empty list gives
     * false.
     */
    @Override
    public boolean isRunning() {
        boolean isRunning = false;
        int[] aeAntiBandModes = cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (aeAntiBandModes != null && aeAntiBandModes.length != 0) {
            isRunning = true;
        }
        return isRunning;
    }

    /**
     * True only if the autofocus mode list contains CONTROL_AF_MODE_AUTO, the mode that start
     * selects.
     */
    @Override
    public boolean isReady() {
        boolean isReady = false;
        int[] aeAntiBandModes = cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (aeAntiBandModes != null) {
            for (int mode : aeAntiBandModes) {
                if (CameraCharacteristics.CONTROL_AF_MODE_AUTO == mode) {
                    isReady = true;
                    break;
                }
            }
        }
        return isReady;
    }

    /**
     * True only if CONTROL_AF_MODE_CONTINUOUS_VIDEO is listed, the mode that stop selects.
     */
    @Override
    public boolean isPaused() {
        boolean isPaused = false;
        int[] aeAntiBandModes = cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (aeAntiBandModes != null) {
            for (int mode : aeAntiBandModes) {
                if (CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO == mode) {
                    isPaused = true;
                    break;
                }
            }
        }
        return isPaused;
    }

    /**
     * Edits only the builder; the new autofocus mode reaches the camera with the next request
     * built from it, for example in startPreview, setEnabled or setFormat.
     */
    @Override
    public void stop() {
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
    }

    /**
     * Like stop, changes only the builder and waits for the next built request.
     */
    @Override
    public void start() {
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE
                , CaptureRequest.CONTROL_AF_MODE_AUTO);
    }

    /**
     * True when the camera accepts at least one autofocus region, which setCropRect writes; a
     * missing key counts as zero.
     */
    @Override
    public boolean isStarted() {
        Integer maxRegionsObj = cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        int maxRegions = maxRegionsObj != null ?
                maxRegionsObj : 0;
        return maxRegions > 0;
    }

    /**
     * Same check for auto-exposure regions, which setRegion and pause write.
     */
    @Override
    public boolean isCapturing() {
        Integer maxRegionsObject = cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        int maxRegions = maxRegionsObject != null ?
                maxRegionsObject : 0;
        return maxRegions > 0;
    }

    /**
     * Covers the whole active array with weight 0, the value MeteringRectangle names
     * METERING_WEIGHT_DONT_CARE; getHeight2 gives the array width and getFps its height, so a
     * 4000x3000 array yields the rectangle (0, 0, 3999, 2999).
     */
    @Override
    public void pause() {
        Rect m = new Rect(0, 0, getHeight2() - 1,
                getFps() - 1);
        applyAeMeteringArea(m, 0);
    }

    /**
     * True when the camera reports a flash unit; a missing key gives false.
     */
    @Override
    public boolean isSupported() {
        Boolean available = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return available != null ? available : false;

    }

    /**
     * Same flash check as isSupported.
     */
    @Override
    public boolean isActive() {
        Boolean available = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return available != null ? available : false;
    }

    /**
     * True when at least one auto-exposure antibanding mode is listed.
     */
    @Override
    public boolean isInitialized() {
        boolean isInitialized = false;
        int[] aeAntiBandModes = cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES);
        if (aeAntiBandModes != null && aeAntiBandModes.length != 0) {
            isInitialized = true;
        }
        return isInitialized;
    }

    /**
     * The isInitialized call makes sure the list is non-empty before it is scanned for
     * CONTROL_AE_ANTIBANDING_MODE_AUTO, the value flush sets.
     */
    @Override
    public boolean isClosed() {
        boolean isClosed = false;
        int[] aeAntiBandModes = isInitialized() ? cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES) : null;
        if (aeAntiBandModes != null) {
            for (int mode : aeAntiBandModes) {
                if (CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_AUTO == mode) {
                    isClosed = true;
                    break;
                }
            }
        }
        return isClosed;
    }

    /**
     * Builder-only change, applied with the next built request.
     */
    @Override
    public void flush() {
        requestBuilder.set(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE
                , CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_AUTO);
    }

    /**
     * Needs a successful open plus setMode, setSize and setFrameSource first. With a reader of the
     * same size it only stops the repeating request and keeps the session for startPreview;
     * otherwise it builds a two-image reader and a fresh session on its surface and blocks until
     * the session is configured. Every failure surfaces as a RuntimeException.
     */
    @Override
    public void prepare() {
        try {
            // Checked before any camera call, so a wrong mode leaves session and reader untouched.
            if (imageFormat != ImageFormat.YUV_420_888) {
                Logger.info(TAG, "only support YUV_420_888 now");
                throw new RuntimeException("ImageFormat is not YUV_420_888");
            }

            // A reader of the requested size means both reader and session can be reused.
            if (imageReader != null && imageReader.getWidth() == previewWidth
                    && imageReader.getHeight() == previewHeight) {
                captureSession.stopRepeating();
                requestBuilder.build();
            } else {
                if (imageReader == null) {
                    // At most two images can be held at once, so the listener must close each
                    // image for frames to keep arriving.
                    imageReader = ImageReader.newInstance(previewWidth, previewHeight,
                            imageFormat, 2);
                    // backgroundHandler here is still the field, because the local of the same
                    // name is declared further down; image callbacks therefore run on the thread
                    // from open.
                    imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);
                    requestBuilder.addTarget(imageReader.getSurface());
                } else {
                    // The old session is closed and the old surface removed from the builder
                    // before the reader closes, so no request keeps targeting that surface.
                    captureSession.stopRepeating();
                    captureSession.close();
                    requestBuilder.removeTarget(imageReader.getSurface());
                    imageReader.close();
                    imageReader = ImageReader.newInstance(previewWidth, previewHeight,
                            imageFormat, 2);
                    imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);
                    requestBuilder.addTarget(imageReader.getSurface());
                }
                requestBuilder.build();
                final CountDownLatch configuredLatch = new CountDownLatch(1);
                final CountDownLatch sessionLatch = new CountDownLatch(1);
                // A separate short-lived thread receives the session callbacks; each callback
                // quits it, and so does a failure to create the session.
                HandlerThread thread = new HandlerThread("preview background thread");
                thread.start();
                Handler backgroundHandler = new Handler(thread.getLooper());
                try {
                // The session has one output, the reader surface, so every request built from
                // requestBuilder must target only that surface.
                cameraDevice.createCaptureSession(Collections.singletonList(
                        imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                        // sessionLatch is counted down only on success, so its count tells the
                        // waiting thread which callback ran.
                        captureSession = cameraCaptureSession;
                        sessionLatch.countDown();
                        configuredLatch.countDown();
                        thread.quitSafely();
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                        // Releases the wait without touching sessionLatch, which makes prepare
                        // throw below.
                        configuredLatch.countDown();
                        thread.quitSafely();
                    }
                }, backgroundHandler);
                } catch (CameraAccessException e) {
                    thread.quitSafely();
                    // Rethrown into the outer catch, which logs it and turns it into a
                    // RuntimeException.
                    throw e;
                }
                try {
                    // block until the session is configured; fail if configuration failed
                    configuredLatch.await();
                    if (sessionLatch.getCount() != 0) {
                        throw new RuntimeException();
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException();
                }
            }
        } catch (CameraAccessException e) {
            Logger.error(TAG, "failed to applyConfigs", e);
            throw new RuntimeException();
        }
    }

    /**
     * True only for a front-facing lens; a missing value maps to -1, which counts as not front.
     */
    @Override
    public boolean isDirty() {
        Integer lensFacingObject = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
        int lensFacing = lensFacingObject != null ? lensFacingObject : -1;
        if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            Logger.debug(TAG, "camera lens facing front");
            return true;
        } else {
            Logger.debug(TAG, "camera lens not facing front");
            return false;
        }
    }

    /**
     * Sensor orientation as reported by the camera, or -1 when absent.
     */
    @Override
    public int getRotation() {
        Integer orientationObj = cameraCharacteristics.get(
                CameraCharacteristics.SENSOR_ORIENTATION);
        return orientationObj != null ? orientationObj : -1;
    }

    /**
     * Each step is null-checked, but only imageReader is reset afterwards; open and the device
     * error callbacks call this as well as outside callers.
     */
    @Override
    public void release2() {
        if (captureSession != null) {
            captureSession.close();
        }
        if (cameraDevice != null) {
            cameraDevice.close();
        }
        if (imageReader != null) {
            imageReader.getSurface().release();
            imageReader.close();
            imageReader = null;
        }
        // quitSafely lets callbacks already queued finish before the thread from open ends.
        backgroundHandler.getLooper().quitSafely();
    }

    /**
     * Lists the sizes the camera can output to a SurfaceTexture, converts each to Size2 in the
     * same order and lets the filter choose; returns null when the map or the list is missing or
     * empty.
     */
    @Override
    public Size2 applyFilter(Filter filter) {
        StreamConfigurationMap configurationMap = cameraCharacteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (configurationMap == null) {
            return null;
        }
        android.util.Size[] rawSizes = configurationMap.getOutputSizes(SurfaceTexture.class);
        if (rawSizes == null || rawSizes.length == 0) {
            return null;
        }
        Size2[] transformedSizes = new Size2[rawSizes.length];
        for (int i = 0; i < rawSizes.length; i++) {
            transformedSizes[i] = new Size2(rawSizes[i].getWidth(), rawSizes[i].getHeight());
        }
        return filter.apply(transformedSizes);
    }

    /**
     * Returns the active array's width, or 0 if unknown; pause uses it for the rectangle's right
     * edge.
     */
    @Override
    public int getHeight2() {
        Rect activeSize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        return activeSize != null ? activeSize.width() : 0;
    }

    /**
     * Returns the active array's height, or 0 if unknown.
     */
    @Override
    public int getFps() {
        Rect activeSize = cameraCharacteristics.get(
                CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        return activeSize != null ? activeSize.height() : 0;
    }

    /**
     * Builds the current builder state into a repeating request; exceptions go to the caller, and
     * prepare must have set captureSession.
     */
    @Override
    public void startPreview() throws Exception {
        captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
    }

    /**
     * Stops the repeating request only; a failure is logged, not thrown.
     */
    @Override
    public void reconfigure() {
        try {
            captureSession.stopRepeating();
        } catch (CameraAccessException e) {
            Logger.error(TAG, "error in stopPreview", e);
        }
    }

    /**
     * Torch mode is set on the builder, then the repeating request is stopped and restarted with
     * the rebuilt request so the change takes effect at once.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        } else {
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        }
        try {
            captureSession.stopRepeating();
            captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            Logger.error(TAG, "error when enabling torch", e);
        }
    }

    /**
     * True when face detection reports a maximum face count above zero.
     */
    @Override
    public boolean isMirrored() {
        boolean isMirrored = false;
        Integer maxFaceCountObject = cameraCharacteristics.get(
                CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
        int maxFaceCount = maxFaceCountObject != null ?
                maxFaceCountObject : 0;
        if (maxFaceCount > 0) {
            isMirrored = true;
        }
        return isMirrored;
    }

    /**
     * True whenever the camera reports a maximum digital zoom at all, whatever its value.
     */
    @Override
    public boolean isFrontCamera() {
        boolean isFrontCamera = false;
        Float maxZoomObject = cameraCharacteristics.get(
                CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (maxZoomObject != null) {
            isFrontCamera = true;
        }
        return isFrontCamera;
    }

    /**
     * Turns the maximum digital zoom into the largest level setFormat accepts: a maximum of 4.0
     * gives 4.0 * 10 - 9 = 31, and setFormat(31) uses ratio (31 + 9) / 10 = 4.0; returns 0 when
     * the value is absent.
     */
    @Override
    public int getCameraId() {
        Float maxZoomObject = cameraCharacteristics.get(
                CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (maxZoomObject != null) {
            float maxZoom = maxZoomObject;
            Logger.info(TAG, "getMaxZoom:\t" + maxZoom);
            // inverse of the zoom level to scale mapping used in setFormat
            return (int) (maxZoom * 10 - 9);
        } else {
            return 0;
        }
    }

    /**
     * Always false here.
     */
    @Override
    public boolean hasFrame() {
        return false;
    }

    /**
     * Runs an autofocus trigger on the rectangle: a first capture cancels any running trigger with
     * autofocus off, a second sets the region with weight 999 (one below METERING_WEIGHT_MAX) in
     * auto mode and starts the trigger, and when that capture completes the trigger is cleared and
     * the repeating request restarted.
     */
    @Override
    public void setCropRect(Rect rect) {
        try {
            // Only the two single captures run until the completion callback restarts the
            // repeating request.
            captureSession.stopRepeating();
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            captureSession.capture(requestBuilder.build(), null, null);
            MeteringRectangle mr = new MeteringRectangle(rect,
                    MeteringRectangle.METERING_WEIGHT_MAX - 1);
            requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{mr});
            requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START);
            captureSession.capture(requestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                    super.onCaptureStarted(session, request, timestamp, frameNumber);
                }

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    // Clearing the trigger keeps the restarted repeating request from starting
                    // autofocus again on every frame.
                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, null);
                    try {
                        captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
                    } catch (CameraAccessException e) {
                        Logger.error(TAG, "error after focus capture", e);
                        return;
                    }
                }

                @Override
                public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                    super.onCaptureProgressed(session, request, partialResult);
                    // Once abortRequested is set, abortCaptures discards this session's pending
                    // and in-flight captures.
                    if (abortRequested) {
                        try {
                            session.abortCaptures();
                        } catch (CameraAccessException e) {
                            Logger.error(TAG, "error while aborting catpures", e);
                            return;
                        }
                    }
                }
            }, null);
        } catch (CameraAccessException e) {
            Logger.error(TAG, "failed to set CameraAccessException", e);
        }
    }

    /**
     * Meters auto exposure on the rectangle with weight 999, one below METERING_WEIGHT_MAX.
     */
    @Override
    public void setRegion(Rect rect) {
        applyAeMeteringArea(rect, MeteringRectangle.METERING_WEIGHT_MAX - 1);
    }

    /**
     * Stops the repeating request, sends one capture with auto exposure on, the region and a
     * precapture trigger START, then on completion sets the trigger to IDLE and restarts the
     * repeating request; the region stays in the builder for later requests.
     */
    private void applyAeMeteringArea(Rect rect, int meteringWeight) {
        try {
            captureSession.stopRepeating();
            MeteringRectangle mr = new MeteringRectangle(rect, meteringWeight);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    CameraMetadata.CONTROL_AE_MODE_ON);
            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{mr});
            requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            captureSession.capture(requestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                    super.onCaptureStarted(session, request, timestamp, frameNumber);
                }

                @Override
                public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {

                }

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    // Resetting to IDLE keeps the repeating request from starting the precapture
                    // sequence again on every frame.
                    requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
                    try {
                        captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        } catch (CameraAccessException e) {
            Logger.error(TAG, "failed to setMeteringArea", e);
            return;
        }
    }

    /**
     * Crops the active array around its centre by zoom level; a missing array size leaves the
     * settings unchanged. For a 4000x3000 array at (0, 0) and zoom 11, the ratio is 2.0, the crop
     * 2000x1500 and the region (1000, 750, 3000, 2250); zoom 1 gives ratio 1.0 and the full array.
     */
    @Override
    public void setFormat(int zoom) {
        Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (rect == null) {
            Logger.warn(TAG, "failed to get SENSOR_INFO_ACTIVE_ARRAY_SIZE");
            return;
        }
        // zoom level 1 means no crop, each further level adds 0.1x magnification
        float ratio = (zoom + 9) / 10.0f;
        // centerX and centerY hold the cropped width and height, not centre coordinates.
        int centerX = (int) (rect.width() / ratio);
        int centerY = (int) (rect.height() / ratio);
        Logger.info(TAG, "onTouch, zoom:\t" + zoom + "\tw:\t" + centerX + "\th:\t" + centerY);
        // Half of the removed width and height is trimmed from each side, offset by the array's
        // left and top, so the crop stays centred.
        Rect zoomRect = new Rect((rect.width() - centerX) / 2 + rect.left, (rect.height() - centerY) / 2 + rect.top, rect.right - (rect.width() - centerX) / 2, rect.bottom - (rect.height() - centerY) / 2);
        requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
        try {
            // Restarting the repeating request applies the crop at once.
            captureSession.stopRepeating();
            captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            Logger.error(TAG, "failed to set zoom", e);
            return;
        }
    }

    /**
     * The listener is only stored here; it is attached when prepare creates a reader.
     */
    @Override
    public void setFrameSource(final ByteStream frameSource) {
        // Each callback takes only the newest image, dropping older queued ones, and returns early
        // when none is ready.
        imageListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                Image image = imageReader.acquireLatestImage();
                if (image == null)
                    return;
                // A destination array is taken from frameSource.read() for every frame; if the
                // image is not YUV_420_888 it is left unwritten, yet open() is still called.
                byte[] dst = frameSource.read();
                if (image.getFormat() != ImageFormat.YUV_420_888) {
                    Logger.info(TAG, "image format is not YUV_420_888");
                } else {
                    {
                        int w = image.getWidth();
                        int h = image.getHeight();
                        Image.Plane[] src = image.getPlanes();
                        // The native call gets width, height and, for each of the three planes in
                        // Y, U, V order, its buffer with pixel and row stride.
                        YYVideoJniProxy.getYuv420pFromImagePlane(dst, w, h,
                                src[0].getBuffer(), src[0].getPixelStride(), src[0].getRowStride(),
                                src[1].getBuffer(), src[1].getPixelStride(), src[1].getRowStride(),
                                src[2].getBuffer(), src[2].getPixelStride(), src[2].getRowStride());
                    }
                }
                frameSource.open();
                // Closing returns the image to the reader, which holds at most two at a time.
                image.close();
            }
        };
    }

    @Override
    public void setLock(ReentrantLock lock) {
        this.lock = lock;
    }

    /**
     * The callback's onComplete runs when the device disconnects or reports an error.
     */
    @Override
    public void setCallback(Callback2 callback2) {
        this.stateListener = callback2;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
    }

    @Override
    public void setHolder(VideoRenderer.Holder holder) {

    }
}
