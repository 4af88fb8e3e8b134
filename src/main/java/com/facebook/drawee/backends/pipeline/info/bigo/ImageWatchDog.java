/*
 * Attaches a timing listener to one PipelineDraweeController and forwards each finished load's
 * ImageWatchData to registered ImageWatchDogListeners. Enabling links the listener back to this
 * object and registers it for controller, request and origin callbacks; disabling unlinks and
 * unregisters it. When a load finishes, the listener calls getDraweeBound and notifyStatusUpdated,
 * and delivery happens only while enabled and while at least one listener is registered.
 */
package com.facebook.drawee.backends.pipeline.info.bigo;

import android.graphics.Rect;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A pipeline controller extension which can trace an instance's request-execute flow.
 *
 */
public class ImageWatchDog {
    private final PipelineDraweeController mPipelineDraweeController;
    private final ImageRequestCombineListener mLogListener;
    private boolean mEnabled;
    /**
     * Created lazily on the first add; a copy-on-write list lets notifyStatusUpdated iterate while
     * listeners are added or removed.
     */
    private CopyOnWriteArrayList<ImageWatchDogListener> mImageWatchDogListeners;

    /**
     * The listener is created but not registered, so nothing is measured until setEnabled(true).
     */
    public ImageWatchDog(PipelineDraweeController controller) {
        AppMethodBeat.i(22291);
        mPipelineDraweeController = controller;
        mLogListener = new ImageRequestCombineListener();
        AppMethodBeat.o(22291);
    }

    /**
     * Set 本清晰度 uri
     */
    public void setUri(Uri uri) {
        // Stored in the shared builder, which is reset after every completed load, so it must be
        // set again for each load to appear in the data.
        AppMethodBeat.i(22292);
        mLogListener.setUri(uri);
        AppMethodBeat.o(22292);
    }

    /**
     * 设置 关联低清晰度 uri
     */
    public void setLowUri(Uri uri) {
        AppMethodBeat.i(22293);
        mLogListener.setLowUri(uri);
        AppMethodBeat.o(22293);
    }

    public void setEnabled(boolean enabled) {
        AppMethodBeat.i(22294);
        mEnabled = enabled;
        if (enabled) {
            // The back-link is set before registering, so the first callbacks already find this
            // watch dog.
            mLogListener.setImageWatchDog(this);
            mPipelineDraweeController.addImageOriginListener(mLogListener);
            mPipelineDraweeController.addControllerListener(mLogListener);
            mPipelineDraweeController.addRequestListener(mLogListener);
        } else {
            mLogListener.setImageWatchDog(null);
            mPipelineDraweeController.removeImageOriginListener(mLogListener);
            mPipelineDraweeController.removeControllerListener(mLogListener);
            mPipelineDraweeController.removeRequestListener(mLogListener);
        }
        AppMethodBeat.o(22294);
    }

    /**
     * Add a ImageWatchDogListener.
     */
    public void addImageWatchDogListener(ImageWatchDogListener listener) {
        AppMethodBeat.i(22295);
        // A null listener is ignored rather than added.
        if (listener == null) {
            AppMethodBeat.o(22295);
            return;
        }
        if (mImageWatchDogListeners == null) {
            mImageWatchDogListeners = new CopyOnWriteArrayList<>();
        }
        mImageWatchDogListeners.add(listener);
        AppMethodBeat.o(22295);
    }

    /**
     * Remove a ImageWatchDogListener.
     */
    public void removeImagePerfDataListener(ImageWatchDogListener listener) {
        AppMethodBeat.i(22296);
        if (mImageWatchDogListeners == null) {
            AppMethodBeat.o(22296);
            return;
        }
        mImageWatchDogListeners.remove(listener);
        AppMethodBeat.o(22296);
    }

    /**
     * Clear ImageWatchDogListener.
     */
    public void clearImagePerfDataListeners() {
        AppMethodBeat.i(22297);
        if (mImageWatchDogListeners != null) {
            mImageWatchDogListeners.clear();
        }
        AppMethodBeat.o(22297);
    }

    /**
     * Listeners are called synchronously, in the order they were added, on the thread that
     * delivered the final-image or failure callback.
     */
    void notifyStatusUpdated(ImageWatchData imagePerfData) {
        AppMethodBeat.i(22298);
        if (!mEnabled || mImageWatchDogListeners == null || mImageWatchDogListeners.isEmpty()) {
            AppMethodBeat.o(22298);
            return;
        }

        for (ImageWatchDogListener imageWatchDogListener : mImageWatchDogListeners) {
            imageWatchDogListener.onImageFetch(imagePerfData);
        }
        AppMethodBeat.o(22298);
    }

    /**
     * Drops all listeners and detaches from the controller; enabling again later requires adding
     * listeners anew.
     */
    public void reset() {
        AppMethodBeat.i(22299);
        clearImagePerfDataListeners();
        setEnabled(false);
        AppMethodBeat.o(22299);
    }

    /**
     * Returns the top-level drawable's bounds, or null when there is no hierarchy or no drawable,
     * in which case the drawable size is left unset.
     */
    Rect getDraweeBound() {
        AppMethodBeat.i(22300);
        DraweeHierarchy hierarchy = mPipelineDraweeController.getHierarchy();
        if (hierarchy == null || hierarchy.getTopLevelDrawable() == null) {
            AppMethodBeat.o(22300);
            return null;
        }
        Rect bounds = hierarchy.getTopLevelDrawable().getBounds();
        AppMethodBeat.o(22300);
        return bounds;
    }
}
