/*
 * Lets every instance share one TextureView kept in the static sharedHolder: getAndBindTextureView
 * moves it from whichever instance holds it into the caller and returns it. Each instance has a
 * unique id, added to the holder's set when it attaches to a window or binds, and removed when it
 * detaches. When the set empties, the SurfaceTexture is released and the shared view dropped, so
 * the next bind builds a fresh one. On API 24 and 25 a MemoryListener also keeps weak references
 * to attached instances and, at trim level 80, detaches the shared view from those whose window is
 * GONE, or from any instance while the app is not in the foreground.
 */
package sg.bigo.cupid.featurelikeelite.sdkvideoplayer;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import sg.bigo.common.AppContext;
import sg.bigo.log.TraceLog;

public class WrappedTextureView extends FrameLayout {
    /**
     * Pre-incremented in nextViewId, so the first id handed out is TV_2, then TV_3 and so on.
     */
    private static long idCounter = 1;
    @SuppressLint("StaticFieldLeak")
    static SharedTextureHolder sharedHolder = new SharedTextureHolder();
    /**
     * Set by registerMemoryListener, which is only reached on API 24 and 25. Elsewhere it stays
     * null, and the listener bookkeeping in onAttachedToWindow and onDetachedFromWindow is
     * skipped.
     */
    private static MemoryListener sMemoryListener;
    TextureView textureView;
    private final String viewId = nextViewId();

    /**
     * Holds views through weak references so that registration does not keep a detached view
     * alive. The list is guarded by locking on itself, here and in the attach and detach
     * callbacks.
     */
    static final class MemoryListener implements ComponentCallbacks2 {
        final LinkedList<WeakReference<WrappedTextureView>> listeners;

        private MemoryListener() {
            AppMethodBeat.i(45846);
            this.listeners = new LinkedList();
            AppMethodBeat.o(45846);
        }

        @Override
        public final void onTrimMemory(int i) {
            AppMethodBeat.i(45847);
            // Only level 80 does any work; every other level falls straight through.
            if (i == 80) {
                synchronized (this.listeners) {
                    TraceLog.e("Wtx_X", "onTrimMemory level=" + i + " mListeners.size=" + this.listeners.size());
                    Iterator it = this.listeners.iterator();
                    while (it.hasNext()) {
                        WrappedTextureView wrappedTextureView = (WrappedTextureView) ((WeakReference) it.next()).get();
                        if (wrappedTextureView != null && WrappedTextureView.needsTextureWorkaround()) {
                            int windowVisibility = wrappedTextureView.getWindowVisibility();
                            boolean isBackground = !AppContext.isForeground();
                            // 8 is View.GONE. The shared view is kept only when the window is not
                            // GONE and the app is in the foreground, so a visible window while the
                            // app is in the background still loses it.
                            if (windowVisibility != 8 && !isBackground) {
                                TraceLog.i("Wtx_X", "onCriticalMemoryState when windowVisibility=" + windowVisibility + " isBackground=" + isBackground);
                            } else {
                                TraceLog.i("Wtx_X", "onCriticalMemoryState remove TextureView");
                                if (WrappedTextureView.shouldDetachOnTrim()) {
                                    // detachFrom removes the view only if this instance is its
                                    // parent, and clearing the field drops this instance's
                                    // reference. The holder keeps both the view and this id, so a
                                    // later bind reattaches the same TextureView.
                                    WrappedTextureView.sharedHolder.detachFrom(wrappedTextureView);
                                    wrappedTextureView.textureView = null;
                                } else {
                                    wrappedTextureView.removeView(wrappedTextureView.textureView);
                                }
                            }
                        }
                    }
                }
            }
            AppMethodBeat.o(45847);
        }

        @Override
        public final void onConfigurationChanged(Configuration configuration) {
        }

        @Override
        public final void onLowMemory() {
            AppMethodBeat.i(45848);
            TraceLog.e("Wtx_X", "onLowMemory");
            AppMethodBeat.o(45848);
        }
    }

    /**
     * Owns the shared TextureView and the ids of instances currently using it. As a HashSet it
     * counts repeated adds of one id once, so a single removal in onDetachedFromWindow clears that
     * id.
     */
    static final class SharedTextureHolder {
        TextureView textureView;
        HashSet<String> viewIds;

        private SharedTextureHolder() {
            AppMethodBeat.i(45842);
            this.viewIds = new HashSet();
            AppMethodBeat.o(45842);
        }

        public final void addViewId(String str) {
            AppMethodBeat.i(45843);
            this.viewIds.add(str);
            AppMethodBeat.o(45843);
        }

        public final void detachFrom(WrappedTextureView wrappedTextureView) {
            AppMethodBeat.i(45845);
            TextureView textureView = this.textureView;
            // The parent check keeps a detach, from an instance that already lost the view to
            // another, from pulling the view out of that other instance.
            if (textureView != null && textureView.getParent() == wrappedTextureView) {
                wrappedTextureView.removeView(this.textureView);
                TraceLog.i("Wtx_X", "view detach from " + wrappedTextureView);
            }
            AppMethodBeat.o(45845);
        }

        public final TextureView attachTo(WrappedTextureView wrappedTextureView) {
            AppMethodBeat.i(45844);
            addViewId(wrappedTextureView.viewId);
            if (this.textureView == null) {
                TraceLog.i("Wtx_X", "new ins");
                this.textureView = new TextureView(AppContext.getApplicationContext());
            }
            // Returning without re-adding matters, because addView on a view that already has a
            // parent throws IllegalStateException.
            if (wrappedTextureView == this.textureView.getParent()) {
                TraceLog.i("Wtx_X", "view already attach to " + wrappedTextureView);
            } else {
                ViewParent parent = this.textureView.getParent();
                // A view may have only one parent, so the shared view must leave its current
                // WrappedTextureView before the addView below.
                if (parent instanceof WrappedTextureView) {
                    try {
                        ((WrappedTextureView) parent).removeView(this.textureView);
                    } catch (RuntimeException e) {
                        TraceLog.e("Wtx_X", "error while removing view " + e);
                        try {
                            wrappedTextureView.removeAllViews();
                        } catch (Exception e2) {
                            TraceLog.e("Wtx_X", "error while removing all views " + e2);
                        }
                        this.textureView = new TextureView(AppContext.getApplicationContext());
                    }
                }
                wrappedTextureView.addView(this.textureView);
                TraceLog.i("Wtx_X", "attach from " + this.textureView.getParent() + " to " + wrappedTextureView);
            }
            TextureView textureView = this.textureView;
            AppMethodBeat.o(45844);
            return textureView;
        }
    }

    /**
     * The method and the block lock the same class monitor, so concurrent constructions cannot
     * read and increment idCounter together and end up sharing an id.
     */
    private static synchronized String nextViewId() {
        String sb;
        synchronized (WrappedTextureView.class) {
            AppMethodBeat.i(45849);
            idCounter++;
            StringBuilder stringBuilder = new StringBuilder("TV_");
            stringBuilder.append(idCounter);
            sb = stringBuilder.toString();
            AppMethodBeat.o(45849);
        }
        return sb;
    }

    /**
     * initListener passes the application context, so the callbacks are bound to the application
     * rather than to one activity.
     */
    private static void registerMemoryListener(Context context) {
        AppMethodBeat.i(45850);
        if (sMemoryListener == null) {
            synchronized (WrappedTextureView.class) {
                sMemoryListener = new MemoryListener();
                context.registerComponentCallbacks(sMemoryListener);
            }
        }
        AppMethodBeat.o(45850);
    }

    // The shared TextureView handling is only enabled on API 24 and 25.
    static boolean needsTextureWorkaround() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    public WrappedTextureView(Context context) {
        super(context);
        AppMethodBeat.i(45851);
        initListener(context);
        AppMethodBeat.o(45851);
    }

    public WrappedTextureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AppMethodBeat.i(45852);
        initListener(context);
        AppMethodBeat.o(45852);
    }

    public WrappedTextureView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        AppMethodBeat.i(45853);
        initListener(context);
        AppMethodBeat.o(45853);
    }

    private void initListener(Context context) {
        AppMethodBeat.i(45854);
        if (needsTextureWorkaround()) {
            registerMemoryListener(context.getApplicationContext());
        }
        AppMethodBeat.o(45854);
    }

    public TextureView getAndBindTextureView() {
        AppMethodBeat.i(45855);
        this.textureView = sharedHolder.attachTo(this);
        TextureView textureView = this.textureView;
        AppMethodBeat.o(45855);
        return textureView;
    }

    @Override
    protected void onWindowVisibilityChanged(int i) {
        AppMethodBeat.i(45856);
        super.onWindowVisibilityChanged(i);
        if (needsTextureWorkaround() && i == 0) {
            AppMethodBeat.o(45856);
            return;
        }
        AppMethodBeat.o(45856);
    }

    @Override
    protected void onAttachedToWindow() {
        AppMethodBeat.i(45857);
        super.onAttachedToWindow();
        // Registers a weak reference each time the view attaches, so onTrimMemory can reach it
        // while it is on screen.
        if (needsTextureWorkaround() && sMemoryListener != null) {
            MemoryListener memoryListener = sMemoryListener;
            TraceLog.i("Wtx_X", "registerListenerView " + this);
            synchronized (memoryListener.listeners) {
                memoryListener.listeners.add(new WeakReference(this));
            }
        }
        // Attaching counts as use even before a bind, so a window that holds this view keeps the
        // shared surface from being released.
        sharedHolder.addViewId(this.viewId);
        AppMethodBeat.o(45857);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppMethodBeat.i(45858);
        super.onDetachedFromWindow();
        if (needsTextureWorkaround() && sMemoryListener != null) {
            MemoryListener memoryListener = sMemoryListener;
            TraceLog.i("Wtx_X", "unregisterListenerView " + this);
            synchronized (memoryListener.listeners) {
                Iterator it = memoryListener.listeners.iterator();
                while (it.hasNext()) {
                    WrappedTextureView wrappedTextureView = (WrappedTextureView) ((WeakReference) it.next()).get();
                    if (wrappedTextureView == this || wrappedTextureView == null) {
                        it.remove();
                    }
                }
            }
        }
        sharedHolder.detachFrom(this);
        this.textureView = null;
        SharedTextureHolder sharedTextureHolder = sharedHolder;
        sharedTextureHolder.viewIds.remove(this.viewId);
        TextureView textureView = sharedTextureHolder.textureView;
        // Release happens only when no id remains. For example, with TV_2 and TV_3 attached,
        // detaching TV_2 leaves {TV_3} and keeps the surface. Detaching TV_3 then empties the set,
        // releases the SurfaceTexture and nulls the view, so attachTo builds a new one.
        if (sharedTextureHolder.viewIds.size() == 0 && textureView != null) {
            TraceLog.i("Wtx_X", "release TextureView");
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            if (surfaceTexture != null) {
                surfaceTexture.release();
                TraceLog.i("Wtx_X", "release TextureSurface done");
            }
            sharedTextureHolder.textureView = null;
        }
        AppMethodBeat.o(45858);
    }

    /**
     * Returns true, which selects the detachFrom path in onTrimMemory.
     */
    public static boolean shouldDetachOnTrim() {
        return true;
    }
}
