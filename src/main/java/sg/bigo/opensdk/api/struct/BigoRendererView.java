/*
 * Hosts a full-size GL surface inside a RelativeLayout and keeps a background bitmap, its size and
 * a change listener for whoever draws it. Every constructor goes through init, which gets the
 * surface from createSurface and adds it hidden. The default surface, LiveGLSurfaceView, refuses
 * to become visible or to accept GL setup calls that come after setRenderer. The background
 * listener is told only when the bitmap reference or a dimension actually changes.
 */
package sg.bigo.opensdk.api.struct;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.atomic.AtomicBoolean;

public class BigoRendererView extends RelativeLayout {
    public interface BGCallBack {
        void onBitmapChanged(Bitmap bitmap, int w, int h);
    }

    /**
     * Groups the background bitmap, its width and height, and the listener told when any of them
     * changes.
     */
    public static class BitmapInfo {
        Bitmap mBgBitmap;
        BGCallBack mCallBack;
        int mBitmapWidth;
        int mBitmapHeight;
    }

    private BitmapInfo mBitmapInfo = new BitmapInfo();
    private boolean mAttached;
    private GLSurfaceView mSurfaceView;

    public BigoRendererView(Context context) {
        super(context);
        AppMethodBeat.i(28197);
        init(context);
        AppMethodBeat.o(28197);
    }

    public BigoRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(28198);
        init(context);
        AppMethodBeat.o(28198);
    }
    public BigoRendererView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(28199);
        init(context);
        AppMethodBeat.o(28199);
    }

    private void init(Context context) {
        AppMethodBeat.i(28200);
        mSurfaceView = createSurface(context);
        // Starts hidden; LiveGLSurfaceView will not show again until a renderer is set, even if
        // asked.
        mSurfaceView.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mSurfaceView, lp);
        AppMethodBeat.o(28200);
    }

    public boolean isAttached() {
        return mAttached;
    }

    /**
     * for invalidate
     */
    public void setBackgroundCallBack(BGCallBack callBack) {
        mBitmapInfo.mCallBack = callBack;
    }

    public void setBackgroundBitmap(Bitmap bg, int w, int h) {
        AppMethodBeat.i(28201);
        // Compares by reference and size, not by bitmap content. Passing the same Bitmap at
        // 720x1280 after 720x1280 does nothing, while the same Bitmap at 1080x1920 updates the
        // fields and fires the listener.
        if (mBitmapInfo.mBgBitmap != bg || mBitmapInfo.mBitmapWidth != w || mBitmapInfo.mBitmapHeight != h) {
            mBitmapInfo.mBgBitmap = bg;
            mBitmapInfo.mBitmapWidth = w;
            mBitmapInfo.mBitmapHeight = h;
            if (mBitmapInfo.mCallBack != null) {
                mBitmapInfo.mCallBack.onBitmapChanged(mBitmapInfo.mBgBitmap, mBitmapInfo.mBitmapWidth, mBitmapInfo.mBitmapHeight);
            }
        }
        AppMethodBeat.o(28201);
    }

    public Bitmap getBackGroundBitmap() {
        return mBitmapInfo.mBgBitmap;
    }

    public int getBackGroundBitmapWidth() {
        return mBitmapInfo.mBitmapWidth;
    }

    public int getBackGroundBitmapHeight() {
        return mBitmapInfo.mBitmapHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(28202);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppMethodBeat.o(28202);
    }

    @Override
    protected void onAttachedToWindow() {
        AppMethodBeat.i(28203);
        super.onAttachedToWindow();
        mAttached = true;
        AppMethodBeat.o(28203);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppMethodBeat.i(28204);
        super.onDetachedFromWindow();
        mAttached = false;
        // Dropping the listener on detach means a reattached view stays silent until
        // setBackgroundCallBack is called again.
        mBitmapInfo.mCallBack = null;
        AppMethodBeat.o(28204);
    }

    public GLSurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * subclasses may override this to supply another surface view
     */
    protected GLSurfaceView createSurface(Context context) {
        // Runs from the constructor via init, before any subclass fields are initialised, so an
        // override must not rely on its own instance fields.
        AppMethodBeat.i(28205);
        LiveGLSurfaceView liveGLSurfaceView = new LiveGLSurfaceView(context);
        AppMethodBeat.o(28205);
        return liveGLSurfaceView;
    }

    /**
     * GLSurfaceView throws IllegalStateException if the renderer is set twice, or if the EGL
     * config chooser or client version is set after the renderer. This subclass turns those late
     * calls into silent no-ops, keyed off the one-way isRender flag.
     */
    public static class LiveGLSurfaceView extends GLSurfaceView {
        // set once a renderer has been set
        private AtomicBoolean isRender;

        public LiveGLSurfaceView(Context context) {
            super(context);
            AppMethodBeat.i(28191);
            isRender = new AtomicBoolean(false);
            AppMethodBeat.o(28191);
        }

        public LiveGLSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
            AppMethodBeat.i(28192);
            isRender = new AtomicBoolean(false);
            AppMethodBeat.o(28192);
        }

        /**
         * ignores becoming visible until a renderer has been set
         */
        @Override
        public void setVisibility(int visibility) {
            // Each early return calls AppMethodBeat.o before leaving, so the trace enter and exit
            // calls stay paired.
            AppMethodBeat.i(28193);
            // A request to show before setRenderer is dropped, not remembered, so the caller must
            // ask for VISIBLE again after setting the renderer; hiding always passes through.
            if (getVisibility() == visibility) {
                AppMethodBeat.o(28193);
                return;
            }
            // no renderer set yet
            if (visibility == View.VISIBLE && !isRender.get()) {
                AppMethodBeat.o(28193);
                return;
            }
            super.setVisibility(visibility);
            AppMethodBeat.o(28193);
        }

        @Override
        public void setEGLConfigChooser(EGLConfigChooser configChooser) {
            AppMethodBeat.i(28194);
            // ignored once the renderer has been set
            if (isRender.get()) {
                AppMethodBeat.o(28194);
                return;
            }
            super.setEGLConfigChooser(configChooser);
            AppMethodBeat.o(28194);
        }

        @Override
        public void setRenderer(Renderer renderer) {
            AppMethodBeat.i(28195);
            // same as above
            if (isRender.get()) {
                AppMethodBeat.o(28195);
                return;
            }
            // super runs before the flag is set, so if super throws, the flag stays false and a
            // later setRenderer can try again.
            super.setRenderer(renderer);
            isRender.set(true);
            AppMethodBeat.o(28195);
        }

        @Override
        public void setEGLContextClientVersion(int version) {
            AppMethodBeat.i(28196);
            // same as above
            if (isRender.get()) {
                AppMethodBeat.o(28196);
                return;
            }
            super.setEGLContextClientVersion(version);
            AppMethodBeat.o(28196);
        }
    }
}
