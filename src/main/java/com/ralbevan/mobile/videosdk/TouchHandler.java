/*
 * Turns touches on the video's display view into camera zoom and tap-to-focus commands. onTouch
 * ignores any other view, builds a pinch detector and a tap detector on first use, and feeds every
 * event to both. Pinches convert an accumulated scale into an integer zoom level. Single or double
 * taps go through focusAt, which maps the touch point through computeFocusArea into two rectangles
 * and applies them while holding the camera lock. All state lives on the shared video object,
 * including the focus matrix, which is built lazily.
 */
package com.ralbevan.mobile.videosdk;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ralbevan.mobile.util.Logger;

final class TouchHandler implements View.OnTouchListener {
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    final YYVideo video;

    TouchHandler(YYVideo video) {
        this.video = video;
    }

    @Override
    @TargetApi(14)
    public final boolean onTouch(View view, MotionEvent event) {
        // Events from any other view are refused by returning false, leaving them to normal
        // handling.
        if (view != this.video.showView) {
            Logger.warn("YYVideo", "wrong view v=" + view + ", mShowView=" + this.video.showView);
            return false;
        } else {
            // Created on the first touch and reused for every later event.
            if (this.scaleDetector == null) {
                this.scaleDetector = new ScaleGestureDetector(this.video.context, new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public final boolean onScale(ScaleGestureDetector detector) {
                        // Because onScale returns false, the detector keeps accumulating, so this
                        // factor is measured from the start of the gesture; zoomScale, which
                        // changes only in onScaleEnd, is the base it multiplies.
                        float scale = detector.getScaleFactor();
                        scale = MathUtils.clamp(video.zoomScale * scale, 1.0F, video.maxZoomScale);
                        // Example: zoomScale 1.0, factor 1.5 and zoomStep 10 give (1.5 - 1) * 10 =
                        // 5.0, which truncates to level 5. That level is then clamped to the
                        // device range, whose lower bound is 1 with Camera2 and 0 otherwise.
                        scale = (scale - 1.0F) * (float) video.zoomStep;
                        int zoom = (int) scale;
                        zoom = MathUtils.clamp(zoom, video.useCamera2 ? 1 : 0, video.maxZoom);
                        video.camera.setFormat(zoom);
                        return false;
                    }

                    @Override
                    public final boolean onScaleBegin(ScaleGestureDetector detector) {
                        // Returning true accepts every pinch.
                        return true;
                    }

                    @Override
                    public final void onScaleEnd(ScaleGestureDetector detector) {
                        // Commits the gesture's total factor to zoomScale, clamped to the same
                        // range as in onScale, so the next pinch starts from the current zoom.
                        video.zoomScale *= detector.getScaleFactor();
                        video.zoomScale = MathUtils.clamp(video.zoomScale, 1.0F, video.maxZoomScale);
                    }
                });
            }

            if (this.gestureDetector == null) {
                // The plain listener reacts to nothing itself; only the double-tap listener below
                // acts.
                this.gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener());
                this.gestureDetector
                    .setOnDoubleTapListener(
                        new GestureDetector.OnDoubleTapListener() {
                            @Override
                            public final boolean onSingleTapConfirmed(MotionEvent tapEvent) {
                                // onSingleTapConfirmed fires only after the detector rules out a
                                // double tap, so a double tap focuses once, through onDoubleTap,
                                // rather than twice.
                                focusAt(tapEvent.getX(), tapEvent.getY());
                                return true;
                            }

                            @Override
                            public final boolean onDoubleTap(MotionEvent tapEvent) {
                                focusAt(tapEvent.getX(), tapEvent.getY());
                                return true;
                            }

                            @Override
                            public final boolean onDoubleTapEvent(MotionEvent tapEvent) {
                                // Consumes the remaining events of a double tap without further
                                // action.
                                return true;
                            }
                        }
                    );
            }

            // Both detectors see every event, so pinches and taps are recognised from the same
            // stream; returning true keeps this listener receiving the rest of the gesture.
            this.scaleDetector.onTouchEvent(event);
            this.gestureDetector.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Shifts the tap by the touch offset and builds a 1.5x rectangle for setRegion and a 1.0x one
     * for setCropRect before taking the lock, so only the camera calls run while it is held.
     */
    final void focusAt(float x, float y) {
        Rect regionArea = this.computeFocusArea((float) this.video.touchOffsetX + x, (float) this.video.touchOffsetY + y, 1.5F);
        Rect focusArea = this.computeFocusArea((float) this.video.touchOffsetX + x, (float) this.video.touchOffsetY + y, 1.0F);
        this.video.cameraLock.lock();

        try {
            if (this.video.regionEnabled) {
                this.video.camera.setRegion(regionArea);
                // Any pending reset is removed before reposting, so repeated taps restart the
                // 3-second timer instead of stacking resets.
                if (this.video.handler != null) {
                    this.video.handler.removeCallbacks(this.video.regionResetRunnable);
                    this.video.handler.postDelayed(this.video.regionResetRunnable, 3000L);
                }
            }

            if (this.video.focusSupported && this.video.touchFocusEnabled) {
                this.video.camera.setCropRect(focusArea);
            }

            // Only the non-Camera2 path re-sends the preview surface through a Holder after
            // setting the crop rect.
            if (this.video.focusSupported && this.video.touchFocusEnabled && !this.video.useCamera2) {
                CameraDevice.Holder holder = new CameraDevice.Holder<>();
                holder.value = this.video.previewSurface;
                this.video.camera.setHolder(holder);
            }
        } finally {
            // Unlocked in finally so that an exception from the camera cannot leave the lock held.
            this.video.cameraLock.unlock();
        }
    }

    /**
     * Builds a box one tenth of the preview size, times scale, centred on (x, y) and kept inside
     * the view. It then maps the box through focusMatrix and, depending on the camera API and the
     * flipped flag, into the coordinates passed to the camera.
     */
    private Rect computeFocusArea(float x, float y, float scale) {
        // The matrix is created once from the preview rotation and the view's size at that moment;
        // later size changes do not rebuild it here.
        if (this.video.focusMatrix == null) {
            this.video.focusMatrix = new Matrix();
            this.video.updateFocusMatrix(this.video.previewRotation, this.video.showView.getWidth(), this.video.showView.getHeight());
        }

        // Example: previewWidth 1280 and scale 1.5 give 1280 * 1.5 / 10 = 192 pixels wide.
        int areaWidth = (int) ((float) this.video.previewWidth * scale / 10.0F);
        int areaHeight = (int) ((float) this.video.previewHeight * scale / 10.0F);
        // Clamping keeps the whole box inside the view: with viewWidth 1080 and a width of 192, a
        // tap at x 40 gives left 0 rather than -56, and a tap at x 1070 gives left 888.
        float left = (float) MathUtils.clamp((int) x - areaWidth / 2, 0, this.video.viewWidth - areaWidth);
        float top = (float) MathUtils.clamp((int) y - areaHeight / 2, 0, this.video.viewHeight - areaHeight);
        RectF area = new RectF(left, top, left + (float) areaWidth, top + (float) areaHeight);
        this.video.focusMatrix.mapRect(area);
        float newLeft;
        float newRight;
        float newTop;
        float newBottom;
        if (this.video.useCamera2) {
            // map from the -1000..1000 space to sensor pixels
            area.left = MathUtils.clamp((area.left + 1000.0F) / 2000.0F * (float) this.video.sensorWidth, 0.0F, (float) (this.video.sensorWidth - 1));
            area.right = MathUtils.clamp((area.right + 1000.0F) / 2000.0F * (float) this.video.sensorWidth, 0.0F, (float) (this.video.sensorWidth - 1));
            area.top = MathUtils.clamp((area.top + 1000.0F) / 2000.0F * (float) this.video.sensorHeight, 0.0F, (float) (this.video.sensorHeight - 1));
            area.bottom = MathUtils.clamp((area.bottom + 1000.0F) / 2000.0F * (float) this.video.sensorHeight, 0.0F, (float) (this.video.sensorHeight - 1));
            // When flipped, both axes are mirrored within the sensor; otherwise only the
            // horizontal axis is. Left and right swap so that left stays below right: left 100 and
            // right 300 on width 4000 become 3699 and 3899.
            if (this.video.flipped) {
                newLeft = (float) (this.video.sensorWidth - 1) - area.right;
                newRight = (float) (this.video.sensorWidth - 1) - area.left;
                newTop = (float) (this.video.sensorHeight - 1) - area.bottom;
                newBottom = (float) (this.video.sensorHeight - 1) - area.top;
                area.left = newLeft;
                area.right = newRight;
                area.top = newTop;
                area.bottom = newBottom;
            } else {
                newLeft = (float) (this.video.sensorWidth - 1) - area.right;
                newRight = (float) (this.video.sensorWidth - 1) - area.left;
                area.left = newLeft;
                area.right = newRight;
            }
        } else if (this.video.flipped) {
            newLeft = -area.right;
            newRight = -area.left;
            area.left = newLeft;
            area.right = newRight;
            newTop = -area.bottom;
            newBottom = -area.top;
            area.top = newTop;
            area.bottom = newBottom;
        }

        // Each edge is rounded to the nearest integer.
        Rect result = new Rect(Math.round(area.left), Math.round(area.top), Math.round(area.right), Math.round(area.bottom));
        return result;
    }
}
