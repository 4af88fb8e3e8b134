package sg.bigo.twins;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.a.h;
import com.chillingvan.canvasgl.glview.texture.GLMultiTexConsumerView;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

// GL view drawing the first shared texture at the given offset.
class GLRenderView extends GLMultiTexConsumerView {
    /**
     * One renderer is reused for every frame.
     */
    private com.chillingvan.canvasgl.c.c_2 renderer = new com.chillingvan.canvasgl.c.a_2();
    double offsetX = 0;
    double offsetY = 0;
    boolean ready = false;

    public GLRenderView(Context context) {
        super(context);
        AppMethodBeat.i(36485);
        // Not opaque, so what lies beneath shows wherever the texture does not cover.
        setOpaque(false);
        AppMethodBeat.o(36485);
    }

    @Override
    public final void a(com.chillingvan.canvasgl.b_2 canvas, List<com.chillingvan.canvasgl.glview.texture.a_2> textureRepos) {
        AppMethodBeat.i(36486);
        if (!ready) {
            AppMethodBeat.o(36486);
            return;
        }

        final TwinsFlutterHost host = TwinsFlutterHost.instance;
        // Frames are skipped while the host's sizeDirty is false, the same gate CPRenderView and
        // the producer's frame listener use.
        if (!host.sizeDirty) {
            AppMethodBeat.o(36486);
            return;
        }

        if (!textureRepos.isEmpty()) {
            // Only the first texture is drawn; any others are ignored.
            final com.chillingvan.canvasgl.glview.texture.a_2 textureRepo = textureRepos.get(0);
            final SurfaceTexture surfaceTexture = textureRepo.b;
            final h shaper = textureRepo.a;
            canvas.b();
            // Offsets are in dp and converted to pixels.
            canvas.a((float)TwinsFlutterHost.dpToPx((float)offsetX), (float)TwinsFlutterHost.dpToPx((float)offsetY));
            canvas.a(shaper, surfaceTexture, 0, 0, shaper.c(), shaper.d(), renderer);
            canvas.c();
        }
        AppMethodBeat.o(36486);
    }
}
