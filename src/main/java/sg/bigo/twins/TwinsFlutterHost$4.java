package sg.bigo.twins;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.chillingvan.canvasgl.glview.texture.GLMultiTexConsumerView;

/**
 * Joins a fragment's GL view to the shared render surface. Without a render surface, both
 * callbacks do nothing.
 */
final class TwinsFlutterHost$4 implements TextureView.SurfaceTextureListener {
    final TwinsFlutterHost host;
    final TwinsFragment fragment;

    TwinsFlutterHost$4(TwinsFlutterHost host, TwinsFragment fragment) {
        this.host = host;
        this.fragment = fragment;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (host.renderSurface != null) {
            TwinsRenderSurface s = host.renderSurface;
            GLMultiTexConsumerView consumer = fragment.glView;

            // Before the surface has a texture, the consumer waits in pendingConsumers rather than
            // being added to consumers.
            if (s.texture == null) {
                s.pendingConsumers.add(consumer);
            } else {
                consumer.setSharedEglContext(s.sharedEglContext);
                consumer.a(new com.chillingvan.canvasgl.glview.texture.a_2(s.texture.a, s.texture.b));
                consumer.e();
                s.consumers.add(consumer);
            }
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (host.renderSurface != null) {
            TwinsRenderSurface s = host.renderSurface;
            GLMultiTexConsumerView consumer = fragment.glView;

            consumer.d();
            s.consumers.remove(consumer);
        }
        // Returning false leaves releasing the SurfaceTexture to this listener's owner.
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
