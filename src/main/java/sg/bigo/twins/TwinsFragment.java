/*
 * Shows the single shared Flutter view held by TwinsFlutterHost. Each instance registers itself
 * weakly in host.fragments, makes sure the engine and Flutter view exist, and reports creation,
 * params, visibility and size through TwinsPlugin, keyed by its random uuid. Drawing goes to
 * exactly one child, a GLRenderView or a CPRenderView chosen in the constructor, and invalidate()
 * copies ready and the dp offsets into it. Touches are transformed by touchMatrix and passed to
 * the host's Flutter view.
 */
package sg.bigo.twins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

public class TwinsFragment extends FrameLayout {
    /**
     * Random per instance; it is the key in every TwinsPlugin message and in findById.
     */
    public final String uuid = UUID.randomUUID().toString();
    /**
     * Applied in place to each touch event. It starts as identity, so events pass unchanged until
     * it is replaced.
     */
    Matrix touchMatrix = new Matrix();
    private Map params;

    /**
     * Linear scan of the host's weak references that skips cleared ones; returns the first uuid
     * match, or null.
     */
    public static TwinsFragment findById(String uuid) {
        AppMethodBeat.i(36527);
        final TwinsFlutterHost host = TwinsFlutterHost.instance;
        for (int i = 0; i < host.fragments.size(); i++) {
            TwinsFragment fragment = host.fragments.get(i).get();
            if (fragment != null && fragment.uuid.equals(uuid)) {
                AppMethodBeat.o(36527);
                return fragment;
            }
        }
        AppMethodBeat.o(36527);
        return null;
    }

    public TwinsFragment(Context context, Map params) {
        super(context);
        AppMethodBeat.i(36528);
        setWillNotDraw(false);
        this.params = params;

        // From here on, exactly one of glView and cpView is non-null, and other methods branch on
        // which one it is.
        if (Twins.isGLRenderEnabled()) {
            glView = new GLRenderView(context);
            cpView = null;
            addView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            glView = null;
            cpView = new CPRenderView(context);
            addView(cpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Connect to host.
        final TwinsFlutterHost host = TwinsFlutterHost.instance;
        assert Looper.myLooper() == Looper.getMainLooper();
        if (glView != null) {
            // The host's listener is wrapped so that captureBitmap runs before surface
            // availability and destruction are forwarded to it.
            final TextureView.SurfaceTextureListener consumerListener = host.glConsumerListener(this);
            glView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    if (!host.surfaceTexturePixelsShown) {
                        TwinsFragment.this.captureBitmap();
                    }
                    consumerListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    TwinsFragment.this.captureBitmap();
                    consumerListener.onSurfaceTextureDestroyed(surfaceTexture);
                    // Returning false tells the TextureView not to release the SurfaceTexture
                    // itself after this callback.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
        }
        // Weak, so the host's list does not keep a discarded fragment alive.
        host.fragments.add(new WeakReference<TwinsFragment>(this));

        // Start the engine and the Flutter view once there is a fragment to show.
        if (host.fragmentHolders.size() != 0 || host.fragments.size() != 0) {
            // The fragment was just added, so the enclosing size check holds. The engine and view
            // are created by the first construction and reused afterwards.
            if (host.flutterEngine == null) {
                host.initEngine();
            }
            if (host.flutterView == null) {
                host.createFlutterView();
            }
        }

        // Send parameters.
        TwinsPlugin.sendCreateFragment(uuid, this.params);
        AppMethodBeat.o(36528);
    }

    public void setParams(Map params) {
        AppMethodBeat.i(36529);
        this.params = params;
        TwinsPlugin.sendSetFragmentParams(uuid, params);
        AppMethodBeat.o(36529);
    }

    public Map getParams() {
        return params;
    }

    /**
     * backing field of nowVisible
     */
    boolean nowVisible = false;
    /**
     * Current visibility of this fragment.
     */
    public void setNowVisible(Boolean nowVisible) {
        // A null argument fails when it is unboxed here. The host is resized before the show or
        // hide message is sent.
        AppMethodBeat.i(36530);
        this.nowVisible = nowVisible;
        final TwinsFlutterHost host = TwinsFlutterHost.instance;
        host.resizeView();
        if (nowVisible) {
            TwinsPlugin.sendShowFragment(uuid);
        } else {
            TwinsPlugin.sendHideFragment(uuid);
        }
        AppMethodBeat.o(36530);
    }
    /**
     * Current visibility of this fragment.
     */
    public boolean getNowVisible() {
        return nowVisible;
    }

    /**
     * Attaches this fragment to the host in the given activity.
     */
    public void show(Activity activity) {
        AppMethodBeat.i(36531);
        TwinsFlutterHost.attach(activity, null, this);
        AppMethodBeat.o(36531);
    }

    @Override
    protected void onAttachedToWindow() {
        AppMethodBeat.i(36532);
        super.onAttachedToWindow();
        // The same token is released in onDetachedFromWindow, so acquire and release stay paired
        // for each attachment.
        TwinsHostActivity.acquireWindowToken(getWindowToken());
        final TwinsFlutterHost host = TwinsFlutterHost.instance;
        host.helper.refresh();
        setNowVisible(true);
        AppMethodBeat.o(36532);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppMethodBeat.i(36533);
        super.onDetachedFromWindow();
        // getWindowToken still returns the attached token during this callback, so it matches the
        // one acquired on attach.
        TwinsHostActivity.releaseWindowToken(getWindowToken());
        setNowVisible(false);
        AppMethodBeat.o(36533);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        AppMethodBeat.i(36534);
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are sent only when the bounds change, converted from pixels to dp; for example, a
        // 0 to 1080 px span is passed to pxToDp as 1080.
        if (changed) {
            int width = TwinsFlutterHost.pxToDp(right - left);
            int height = TwinsFlutterHost.pxToDp(bottom - top);
            TwinsPlugin.sendSizingFragment(uuid, width, height);
        }
        AppMethodBeat.o(36534);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(36535);
        // The event is changed in place before forwarding. True is returned even with no Flutter
        // view, so this view takes the whole gesture.
        event.transform(touchMatrix);

        final TwinsFlutterHost host = TwinsFlutterHost.instance;
        if (host.flutterView != null) {
            host.flutterView.onTouchEvent(event);
        }
        AppMethodBeat.o(36535);
        return true;
    }

    // Render views and the state handed to them on invalidate().
    final GLRenderView glView;
    /**
     * Exactly one of the two render views is non-null; invalidate mirrors ready and the offsets
     * below into it.
     */
    final CPRenderView cpView;
    boolean ready = false;
    double offsetX = 0;
    double offsetY = 0;

    /**
     * Freezes the current Flutter frame into cpView.bitmap so that CPRenderView draws that still
     * image. It returns early if a bitmap already exists, if there is no ready software view, or
     * if that view has no size.
     */
    final void captureBitmap() {
        AppMethodBeat.i(36536);
        if (cpView != null && cpView.bitmap != null) {
            AppMethodBeat.o(36536);
            return;
        }
        if (cpView == null || !cpView.ready) {
            AppMethodBeat.o(36536);
            return;
        }
        if (cpView.getWidth() <= 0 || cpView.getHeight() <= 0) {
            AppMethodBeat.o(36536);
            return;
        }

        try {
            // An OutOfMemoryError here leaves no bitmap. One while copying the child only skips
            // the copy, and a blank bitmap is still stored.
            Bitmap bitmap = Bitmap.createBitmap(cpView.getWidth(), cpView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            final TwinsFlutterHost host = TwinsFlutterHost.instance;
            final int translateX = TwinsFlutterHost.dpToPx((float)cpView.offsetX);
            final int translateY = TwinsFlutterHost.dpToPx((float)cpView.offsetY);
            if (host.flutterView != null) {
                try {
                    // getBitmap returns a copy of the TextureView's current content, drawn at the
                    // same dp offset that CPRenderView uses.
                    Bitmap childBitmap = ((TextureView)host.flutterView.getChildAt(0)).getBitmap();
                    if (childBitmap != null && !childBitmap.isRecycled()) {
                        canvas.save();
                        canvas.translate(translateX, translateY);
                        canvas.drawBitmap(childBitmap, 0, 0, host.paint);
                        canvas.restore();
                    }
                } catch (OutOfMemoryError ignored) {
                }
            }
            cpView.bitmap = bitmap;
            cpView.invalidate();
        } catch (OutOfMemoryError ignored) {
        }
        AppMethodBeat.o(36536);
    }

    @Override
    public void invalidate() {
        AppMethodBeat.i(36537);
        if (glView != null) {
            glView.ready = ready;
            glView.offsetX = offsetX;
            glView.offsetY = offsetY;
            glView.invalidate();
        } else if (cpView != null) {
            cpView.ready = ready;
            cpView.offsetX = offsetX;
            cpView.offsetY = offsetY;
            cpView.invalidate();
        }
        super.invalidate();
        AppMethodBeat.o(36537);
    }
}
