/*
 * Hosts one shared Flutter engine and one FlutterView, and shows the view's output inside any
 * number of TwinsFragment instances. init creates the singleton on the main thread. initEngine
 * starts the Dart "main" entrypoint and registers plugins, and createFlutterView then builds a
 * texture-mode view on that engine: it either swaps in a TwinsRenderSurface for GL sharing, or
 * keeps Flutter's own texture view invisible and invalidates fragments on each frame.
 * updateFragment applies the size and offset reported for a fragment uuid. Unregistering posts to
 * the main handler and, depending on Twins.releaseMode, detaches the view or destroys the engine
 * once no references remain.
 */
package sg.bigo.twins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.chillingvan.canvasgl.glview.texture.GLMultiTexConsumerView;
import com.chillingvan.canvasgl.glview.texture.GLTexture;

import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.OnFirstFrameRenderedListener;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformPlugin;
import io.flutter.view.FlutterMain;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TwinsFlutterHost {
    /**
     * Set once by init; the static entry points treat null as "not initialised", and attach backs
     * out of the activity in that case.
     */
    public static TwinsFlutterHost instance;

    public FlutterEngine flutterEngine;
    FlutterView flutterView;

    TwinsRenderSurface renderSurface;
    TwinsPluginRegistry pluginRegistry;
    /**
     * True only while resizeView invokes onSizeChanged reflectively, so layout-driven size changes
     * are ignored and the Flutter viewport follows the sizes reported through updateFragment.
     */
    private boolean resizing = false;

    /**
     * Weak references let fragments be collected without explicit unregistering; cleared entries
     * are skipped when iterating and dropped when unregisterFragment rebuilds the list.
     */
    List<WeakReference<TwinsFragment>> fragments = new ArrayList<>();
    /**
     * In nonRef release mode the engine is torn down only when both this list and fragments are
     * empty.
     */
    List<WeakReference<DaemonRef>> fragmentHolders = new ArrayList<>();
    /**
     * Logical size in dp last applied to the Flutter view; zero before the first report and after
     * teardown, so any nonzero reported size differs and triggers resizeView.
     */
    double viewWidth = 0;
    double viewHeight = 0;
    boolean sizeDirty = false;
    Paint paint = new Paint();

    TwinsHostActivity helper;
    boolean surfaceTexturePixelsShown;
    Handler mainHandler;

    private Context context;

    /**
     * Rounds up, so 10 dp at density 2.75 gives 27.5 and becomes 28 px.
     */
    static int dpToPx(float dp) {
        return (int) Math.ceil(dp * density);
    }

    /**
     * Also rounds up: 28 px at density 2.75 is about 10.18 and becomes 11 dp, so a dp to px to dp
     * round trip can grow by one.
     */
    static int pxToDp(float px) {
        return (int) Math.ceil(px / density);
    }

    /**
     * Stays 1 until init reads the display metrics, so conversions made earlier treat dp and px as
     * equal.
     */
    static float density = 1;

    private static Number initLock = 0;
    /**
     * Must run on the main thread (checked only when assertions are enabled); only the first call
     * creates the host and records density, and later calls with another context change nothing.
     */
    static void init(Context context) {
        assert(Looper.myLooper() == Looper.getMainLooper());
        synchronized (initLock) {
            if (instance == null) {
                instance = new TwinsFlutterHost(context);
                density = context.getResources().getDisplayMetrics().density;
            }
        }
    }

    /**
     * Stores the listener on the shared helper, replacing any earlier one, then passes the
     * fragment's uuid, or null without a fragment, to TwinsPlugin.sendBackFragment.
     */
    public static void attach(Activity activity, FinishListener listener, TwinsFragment fragment) {
        if (instance == null) {
            activity.onBackPressed();
            return;
        }
        instance.helper.finishCallback = listener;
        TwinsPlugin.sendBackFragment(fragment != null ? fragment.uuid : null);
    }

    /**
     * Results arriving before init are dropped silently.
     */
    public static void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (instance == null) return;
        instance.pluginRegistry.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (instance == null) return;
        instance.pluginRegistry.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only records the context, a main-looper handler and the helper; the engine and view are
     * created later by initEngine and createFlutterView.
     */
    private TwinsFlutterHost(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        this.helper = new TwinsHostActivity(context);
    }

    /**
     * Does nothing while an engine exists; after a nonRef teardown sets flutterEngine to null, the
     * next call builds a fresh engine. Must run before createFlutterView, which attaches to this
     * engine.
     */
    void initEngine() {
        if (flutterEngine != null) return;
        String[] flutterArgs = null;
        // Below API 18 the engine is started with software rendering.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            flutterArgs = new String[]{"--enable-software-rendering"};
        }
        FlutterMain.ensureInitializationComplete(this.context, flutterArgs);
        this.flutterEngine = new FlutterEngine(this.context);

        // Try both DartEntrypoint constructor forms, whichever the embedded Flutter provides
        DartExecutor.DartEntrypoint entrypoint = null;
        // First constructor form: asset manager, bundle path and entry name; failure is ignored
        // and the second form is tried.
        try {
            Constructor<DartExecutor.DartEntrypoint> constructor = DartExecutor.DartEntrypoint.class.getConstructor(
                    AssetManager.class, String.class, String.class);
            entrypoint = constructor.newInstance(context.getAssets(), FlutterMain.findAppBundlePath(context), "main");
        } catch (Exception ignored) {
        }
        // Second form takes the bundle path from the no-argument findAppBundlePath; if both forms
        // succeed this one wins because it overwrites entrypoint.
        try {
            Constructor<DartExecutor.DartEntrypoint> constructor = DartExecutor.DartEntrypoint.class.getConstructor(
                    String.class, String.class);
            entrypoint = constructor.newInstance((String) FlutterMain.class.getMethod("findAppBundlePath").invoke(null), "main");
        } catch (Exception ignored) {
        }

        // If neither form exists entrypoint stays null, and this check only fires with assertions
        // enabled.
        assert (entrypoint != null);
        flutterEngine.getDartExecutor().executeDartEntrypoint(entrypoint);
        // The registry is built after the Dart entrypoint starts and gets the helper as its host;
        // the override just delegates to the parent.
        pluginRegistry = new TwinsPluginRegistry(flutterEngine, context, helper) {
            @Override
            public final Registrar registrarFor(String pluginKey) {
                return super.registrarFor(pluginKey);
            }
        };

        // Register the generated plugins reflectively
        try {
            // Looked up by name so the host compiles without the generated class; if it is missing
            // or throws, the trace is printed and no generated plugins are registered.
            Class<?> GeneratedPluginRegistrant = Class.forName("io.flutter.plugins.GeneratedPluginRegistrant");
            GeneratedPluginRegistrant.getDeclaredMethod("registerWith", PluginRegistry.class).invoke(GeneratedPluginRegistrant, pluginRegistry);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // Binds platform channel calls to the helper; the plugin object is not kept here.
        new PlatformPlugin(helper, flutterEngine.getPlatformChannel());
    }

    /**
     * Requires initEngine to have run, since the view is attached to flutterEngine; repeated calls
     * return early while a view exists.
     */
    void createFlutterView() {
        if (flutterView != null) return;

        flutterView = new FlutterView(context, FlutterView.RenderMode.texture, FlutterView.TransparencyMode.transparent) {
            // Size changes are only applied when triggered from resizeView()
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (!resizing) return;
                super.onSizeChanged(w, h, oldw, oldh);
            }

            // Returning false means the view never consumes touches delivered to it directly.
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                return false;
            }
        };
        helper.setOverlayView(flutterView);

        // GL path: the default texture child is removed and the private renderSurface field is
        // replaced before attachToFlutterEngine, so attaching renders into TwinsRenderSurface. The
        // view's first-frame listener is copied onto the new surface so first-frame callbacks
        // still fire; if reflection fails the trace is printed and attaching continues.
        if (Twins.isGLRenderEnabled()) {
            FlutterTextureView textureView = (FlutterTextureView) flutterView.getChildAt(0);
            flutterView.removeView(textureView);
            renderSurface = new TwinsRenderSurface(context);

            try {
                Field mRenderSurface = FlutterView.class.getDeclaredField("renderSurface");
                mRenderSurface.setAccessible(true);
                mRenderSurface.set(flutterView, renderSurface);

                Field mListener = FlutterView.class.getDeclaredField("onFirstFrameRenderedListener");
                mListener.setAccessible(true);
                renderSurface.addOnFirstFrameRenderedListener((OnFirstFrameRenderedListener)
                        mListener.get(flutterView));
            } catch (Exception e) {
                e.printStackTrace();
            }

            flutterView.attachToFlutterEngine(flutterEngine);
            flutterView.addView(renderSurface);
        } else {
            // Non-GL path: the view is kept at alpha 0, and the wrapped listener below invalidates
            // every live fragment on each new frame so the fragments redraw.
            flutterView.setAlpha(0);
            flutterView.attachToFlutterEngine(flutterEngine);

            FlutterTextureView textureView = (FlutterTextureView) flutterView.getChildAt(0);
            // Each callback forwards to Flutter's original listener first, so the engine's own
            // surface handling keeps working.
            final TextureView.SurfaceTextureListener previousListener = textureView.getSurfaceTextureListener();
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    if (previousListener != null) previousListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
                }

                @Override
                public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    if (previousListener != null) previousListener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
                }

                @Override
                public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // Without a previous listener this returns true, letting the TextureView
                    // release the SurfaceTexture.
                    return previousListener == null || previousListener.onSurfaceTextureDestroyed(surfaceTexture);
                }

                @Override
                public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                    if (previousListener != null) previousListener.onSurfaceTextureUpdated(surfaceTexture);
                    for (int i = 0; i < fragments.size(); i++) {
                        TwinsFragment fragment = fragments.get(i).get();
                        if (fragment == null) continue;
                        fragment.invalidate();
                    }
                }
            });

            textureView.setOpaque(false);
        }

        // Tells the engine the app is resumed only after the view is built and attached.
        flutterEngine.getLifecycleChannel().appIsResumed();
    }

    /**
     * Links a fragment's GL consumer view to the shared render surface. If the surface has no
     * texture yet, the consumer waits in pendingConsumers; otherwise it gets the shared EGL
     * context and a GLTexture over the surface's raw texture, is resumed and joins consumers. On
     * destroy it is paused and removed from both lists. With GL rendering off, renderSurface is
     * null and nothing happens.
     */
    final TextureView.SurfaceTextureListener glConsumerListener(final TwinsFragment fragment) {
        return new TextureView.SurfaceTextureListener() {
            @Override
            public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (renderSurface != null) {
                    TwinsRenderSurface s = renderSurface;
                    GLMultiTexConsumerView consumer = fragment.glView;

                    if (s.texture == null) {
                        s.pendingConsumers.add(consumer);
                    } else {
                        consumer.setSharedEglContext(s.sharedEglContext);
                        consumer.addConsumeGLTexture(new GLTexture(s.texture.getRawTexture(), s.texture.getSurfaceTexture()));
                        consumer.onResume();
                        s.consumers.add(consumer);
                    }
                }
            }

            @Override
            public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (renderSurface != null) {
                    TwinsRenderSurface s = renderSurface;
                    GLMultiTexConsumerView consumer = fragment.glView;

                    consumer.onPause();
                    s.consumers.remove(consumer);
                    s.pendingConsumers.remove(consumer);
                }
                // False tells the TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        };
    }

    /**
     * Runs on the main thread via the handler. The list is rebuilt without the given fragment and
     * without cleared references: [A, B, cleared] minus A gives [B]. In never mode the engine is
     * kept and the view is only removed from its parent once no fragments remain; in nonRef mode
     * everything is torn down once no fragments or daemons remain; other modes only prune the
     * list.
     */
    public final void unregisterFragment(final TwinsFragment fragment) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (fragments.size() > 0) {
                    List<WeakReference<TwinsFragment>> refs = new ArrayList<>();
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i).get() != null && fragments.get(i).get() != fragment){
                            refs.add(fragments.get(i));
                        }
                    }
                    fragments = refs;
                }

                if (Twins.releaseMode == Twins.ReleaseMode.never) {
                    if (fragments.size() == 0 && flutterView != null) {
                        if (flutterView.getParent() != null) {
                            ((ViewGroup) flutterView.getParent()).removeView(flutterView);
                        }
                    }
                } else if (Twins.releaseMode == Twins.ReleaseMode.nonRef) {
                    if (fragments.size() == 0 && fragmentHolders.size() == 0) {
                        // Teardown order: render surface off the renderer, then view off the
                        // engine, then engine destroyed; the size reset makes the next
                        // updateFragment resize the new view.
                        if (renderSurface != null) {
                            renderSurface.detachFromRenderer();
                            renderSurface = null;
                        }
                        if (flutterView != null) {
                            flutterView.detachFromFlutterEngine();
                            flutterView = null;
                        }
                        if (flutterEngine != null) {
                            flutterEngine.destroy();
                            flutterEngine = null;
                        }
                        pluginRegistry = null;
                        viewWidth = viewHeight = 0;
                    }
                }
            }
        });
    }

    /**
     * Mirrors unregisterFragment for daemons; in never mode the view removal still depends only on
     * fragments.
     */
    public final void unregisterDaemon(final DaemonRef daemon) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (fragmentHolders.size() > 0) {
                    List<WeakReference<DaemonRef>> refs = new ArrayList<>();
                    for (int i = 0; i < fragmentHolders.size(); i++) {
                        if (fragmentHolders.get(i).get() != null && fragmentHolders.get(i).get() != daemon){
                            refs.add(fragmentHolders.get(i));
                        }
                    }
                    fragmentHolders = refs;
                }

                if (Twins.releaseMode == Twins.ReleaseMode.never) {
                    if (fragments.size() == 0 && flutterView != null) {
                        if (flutterView.getParent() != null) {
                            ((ViewGroup) flutterView.getParent()).removeView(flutterView);
                        }
                    }
                } else if (Twins.releaseMode == Twins.ReleaseMode.nonRef) {
                    if (fragments.size() == 0 && fragmentHolders.size() == 0) {
                        if (renderSurface != null) {
                            renderSurface.detachFromRenderer();
                            renderSurface = null;
                        }
                        if (flutterView != null) {
                            flutterView.detachFromFlutterEngine();
                            flutterView = null;
                        }
                        if (flutterEngine != null) {
                            flutterEngine.destroy();
                            flutterEngine = null;
                        }
                        pluginRegistry = null;
                        viewWidth = viewHeight = 0;
                    }
                }
            }
        });
    }

    /**
     * A size change resizes the shared view before offsets are applied. Each fragment with a
     * matching uuid is marked ready, even when its offset is unchanged, and stores the negated
     * offset in dp. The touch matrix shifts back by the offset in pixels: offsetX 10 dp at density
     * 2 stores -10, dpToPx(-10) is -20, and postTranslate(20).
     */
    final void updateFragment(String uuid, double width, double height, double offsetX, double offsetY) {
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            resizeView();
        }

        for (int i = 0; i < fragments.size(); i++) {
            TwinsFragment fragment = fragments.get(i).get();
            if (fragment == null) continue;
            if (fragment.uuid.equals(uuid)) {
                double translateX = -offsetX;
                double translateY = -offsetY;
                fragment.ready = true;
                if (fragment.offsetX != translateX || fragment.offsetY != translateY) {
                    fragment.offsetX = translateX;
                    fragment.offsetY = translateY;
                    fragment.touchMatrix.reset();
                    fragment.touchMatrix.postTranslate(-dpToPx(((float) fragment.offsetX)), -dpToPx(((float) fragment.offsetY)));
                    fragment.invalidate();
                }
            }
        }
    }

    /**
     * Reflective handle to FlutterView.onSizeChanged, looked up on the first resize and then
     * reused.
     */
    private static Method sizeChangedMethod;

    /**
     * Runs refreshFragments first so non-GL fragments capture their bitmaps before the size
     * changes. The resizing flag wraps only the reflective call and is reset in finally even if
     * invoke throws. Then the GL surface is sized, or, for an attached non-GL view, its layout
     * params are set; a detached non-GL view only gets the engine-side size.
     */
    final void resizeView() {
        if (flutterView == null) return;
        refreshFragments();
        sizeDirty = false;

        try {
            resizing = true;
            if (sizeChangedMethod == null) {
                sizeChangedMethod = FlutterView.class.getDeclaredMethod("onSizeChanged", int.class, int.class, int.class, int.class);
                sizeChangedMethod.setAccessible(true);
            }
            // Old sizes are passed as 0; 360 by 640 dp at density 3 becomes 1080 by 1920 px.
            sizeChangedMethod.invoke(flutterView, dpToPx(((float) viewWidth)), dpToPx(((float) viewHeight)), 0, 0);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            resizing = false;
        }

        if (renderSurface != null) {
            renderSurface.setSize(dpToPx(((float) viewWidth)), dpToPx(((float) viewHeight)));
        } else if (flutterView.getParent() != null) {
            ViewGroup.LayoutParams layoutParams = flutterView.getLayoutParams();
            layoutParams.width = dpToPx(((float) viewWidth));
            layoutParams.height = dpToPx(((float) viewHeight));
            flutterView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only in non-GL mode does each live fragment capture a bitmap; in GL mode this does nothing.
     */
    final void refreshFragments() {
        if (!Twins.isGLRenderEnabled()) {
            for (int i = 0; i < fragments.size(); i++) {
                TwinsFragment fragment = fragments.get(i).get();
                if (fragment != null) {
                    fragment.captureBitmap();
                }
            }
        }
    }

    /**
     * Frees the cached bitmap of each fragment that has a cpView, is visible, shares the Flutter
     * view's window token and is nowVisible, then invalidates it; hidden fragments or fragments in
     * another window keep theirs. Uses the static instance rather than this.
     */
    final void recycleRenderCache() {
        for (int i = 0; i < fragments.size(); i++) {
            final TwinsFragment fragment = fragments.get(i).get();
            if (fragment == null || fragment.cpView == null) continue;
            if (fragment.getWindowVisibility() != View.VISIBLE) continue;
            if ((instance.flutterView == null ? null : instance.flutterView.getWindowToken())
                    != fragment.getWindowToken()) continue;
            if (!fragment.nowVisible) continue;

            final CPRenderView renderView = fragment.cpView;
            if (renderView.bitmap != null) {
                renderView.bitmap.recycle();
                renderView.bitmap = null;
                renderView.invalidate();
            }
        }
    }
}
