/*
 * Serves as Flutter's RenderSurface by drawing through an off-screen GL producer. The producer
 * makes an external OES texture in its own GL context, and that texture's SurfaceTexture is
 * wrapped in a Surface handed to the attached FlutterRenderer. Each frame makes the producer, and
 * the consumer views sharing its EGL context, render again. The Surface needs both the texture and
 * a renderer, so whichever comes second, the texture callback or attachToRenderer, calls
 * createSurface under the object lock. Sizes from setSize reach the buffer and the renderer
 * through the producer's onSizeChanged.
 */
package sg.bigo.twins;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;

import com.chillingvan.canvasgl.glview.texture.GLMultiTexConsumerView;
import com.chillingvan.canvasgl.MultiTexOffScreenCanvas;
import com.chillingvan.canvasgl.glview.texture.GLMultiTexProducerView;
import com.chillingvan.canvasgl.glview.texture.GLTexture;
import com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper;
import com.chillingvan.canvasgl.glview.texture.gles.GLThread;
import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.OnFirstFrameRenderedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wraps a GL texture producer and its consumers up as a FlutterRenderer.RenderSurface.
 */
class TwinsRenderSurface extends View implements FlutterRenderer.RenderSurface {
    /**
     * Null while detached. Only one renderer is held, and a new attach detaches the old one first.
     */
    private FlutterRenderer renderer;
    // Consumers fed from the producer's texture.
    List<GLMultiTexConsumerView> consumers = new ArrayList<>();
    // Consumers waiting for the producer's texture to be created.
    List<GLMultiTexConsumerView> pendingConsumers = new ArrayList<>();
    // Shared EGL context of the producer, set once it is created.
    EglContextWrapper sharedEglContext;
    /**
     * First texture from the producer; consumers get wrappers around its raw and surface textures.
     */
    GLTexture texture;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private boolean surfaceReady = false; // set once the Flutter surface has been created.

    /**
     * Both start at 1 to match the 1x1 producer and buffer; createSurface reapplies the stored
     * size.
     */
    private int width = 1;
    private int height = 1;

    /**
     * Stored for a later createSurface and applied to the producer at once.
     */
    public final void setSize(int width, int height) {
        AppMethodBeat.i(36602);
        this.width = width;
        this.height = height;
        producer.onSizeChanged(width, height);
        AppMethodBeat.o(36602);
    }

    private boolean textureReady = false;
    private boolean attached = false;

    private Set<OnFirstFrameRenderedListener> firstFrameListeners = new HashSet<>();

    TwinsRenderSurface(Context context) {
        super(context);
        AppMethodBeat.i(36601);
        MultiTexOffScreenCanvas producer = new MultiTexOffScreenCanvas(1, 1) {
            @Override
            public final void onSizeChanged(int width, int height) {
                AppMethodBeat.i(36597);
                super.onSizeChanged(width, height);
                // Null until the texture callback runs, so a resize before then reaches only the
                // producer.
                if (surfaceTexture != null) {
                    surfaceTexture.setDefaultBufferSize(width, height);
                }
                if (renderer != null) {
                    // The renderer is told only after createSurface has handed it a Surface.
                    if (renderer != null && surfaceReady) {
                        renderer.surfaceChanged(width, height);
                    }
                }
                AppMethodBeat.o(36597);
            }
        };
        // Assigned before producer.start() starts the producer, since setSize and createSurface use
        // this field.
        this.producer = producer;
        // Uses the external OES target, the kind a SurfaceTexture binds to.
        producer.setProducedTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        producer.setOnCreateGLContextListener(new GLThread.OnCreateGLContextListener() {
            @Override
            public final void onCreate(EglContextWrapper sharedEGLContext) {
                AppMethodBeat.i(36598);
                sharedEglContext = sharedEGLContext;
                AppMethodBeat.o(36598);
            }
        });
        producer.setSurfaceTextureCreatedListener(new GLMultiTexProducerView.SurfaceTextureCreatedListener() {
            @Override
            public final void onCreated(List<GLTexture> textures) {
                AppMethodBeat.i(36600);
                texture = textures.get(0);
                // Hand the new texture to the consumers that were waiting for it.
                List<GLMultiTexConsumerView> pendingConsumers = TwinsRenderSurface.this.pendingConsumers;
                // Each waiting consumer gets the producer's EGL context and its own GLTexture over
                // the same raw and surface texture. It is then resumed and moved to consumers, and
                // the pending list is emptied after the loop.
                for (int i = 0; i < pendingConsumers.size(); i++) {
                    GLMultiTexConsumerView consumer = pendingConsumers.get(i);
                    consumer.setSharedEglContext(sharedEglContext);
                    consumer.addConsumeGLTexture(new GLTexture(texture.getRawTexture(), texture.getSurfaceTexture()));
                    consumer.onResume();
                    consumers.add(consumer);
                }
                pendingConsumers.clear();

                texture.getRawTexture().setIsFlippedVertically(true);
                SurfaceTexture surfaceTexture2 = texture.getSurfaceTexture();
                surfaceTexture = surfaceTexture2;
                // Kept at 1x1 until createSurface calls onSizeChanged with the stored size.
                surfaceTexture.setDefaultBufferSize(1, 1);
                surfaceTexture2.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        AppMethodBeat.i(36599);
                        // The producer re-renders on every frame; consumers re-render only while
                        // the host's sizeDirty is true.
                        producer.requestRender();
                        if (!TwinsFlutterHost.instance.sizeDirty) {
                            AppMethodBeat.o(36599);
                            return;
                        }

                        for (int i = 0; i < consumers.size(); i++) {
                            GLMultiTexConsumerView consumer = consumers.get(i);
                            if (consumer != null) {
                                consumer.requestRender();
                            }
                        }
                        AppMethodBeat.o(36599);
                    }
                });

                // attachToRenderer also checks textureReady and attached under this lock, so
                // whichever side sets its flag second sees both and creates the Surface.
                synchronized (TwinsRenderSurface.this) {
                    textureReady = true;
                    if (attached) {
                        createSurface();
                    }
                }
                AppMethodBeat.o(36600);
            }
        });
        // Started after every listener is set, so the callbacks are registered before the producer
        // can run them.
        producer.start();
        AppMethodBeat.o(36601);
    }

    private MultiTexOffScreenCanvas producer;

    @Override
    public void attachToRenderer(@NonNull FlutterRenderer flutterRenderer) {
        AppMethodBeat.i(36603);
        // The previous renderer is detached before it is replaced.
        if (renderer != null) {
            renderer.detachFromRenderSurface();
        }
        renderer = flutterRenderer;
        synchronized (this) {
            attached = true;
            if (textureReady) createSurface();
        }
        AppMethodBeat.o(36603);
    }

    @Override
    public void detachFromRenderer() {
        AppMethodBeat.i(36604);
        if (renderer != null) {
            // The renderer is notified only if a Surface was created, and that Surface is released
            // afterwards.
            if (renderer != null && surfaceReady) {
                renderer.surfaceDestroyed();
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
            }
            renderer = null;
            attached = false;
        }
        AppMethodBeat.o(36604);
    }

    @Override
    public void onFirstFrameRendered() {
        AppMethodBeat.i(36605);
        for (OnFirstFrameRenderedListener listener : firstFrameListeners) {
            listener.onFirstFrameRendered();
        }
        AppMethodBeat.o(36605);
    }

    @Override
    public void addOnFirstFrameRenderedListener(@NonNull OnFirstFrameRenderedListener listener) {
        AppMethodBeat.i(36606);
        firstFrameListeners.add(listener);
        AppMethodBeat.o(36606);
    }

    @Override
    public void removeOnFirstFrameRenderedListener(@NonNull OnFirstFrameRenderedListener listener) {
        AppMethodBeat.i(36607);
        firstFrameListeners.remove(listener);
        AppMethodBeat.o(36607);
    }

    /**
     * Does nothing until both a renderer and the SurfaceTexture exist, and releases any earlier
     * Surface before a new one wraps the texture. surfaceReady is set before onSizeChanged so the
     * stored size also reaches renderer.surfaceChanged.
     */
    private void createSurface() {
        AppMethodBeat.i(36608);
        if (renderer != null && surfaceTexture != null) {
            if (surface != null) {
                surface.release();
            }
            surface = new Surface(surfaceTexture);
            renderer.surfaceCreated(surface);
            surfaceReady = true;
            producer.onSizeChanged(width, height);
        }
        AppMethodBeat.o(36608);
    }
}
