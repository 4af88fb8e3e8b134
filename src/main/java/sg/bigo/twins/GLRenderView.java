/*
 * Copies the first texture it is fed onto its GL canvas, shifted by dp offsets. It draws only
 * while ready is set and the host's sizeDirty flag is true.
 */
package sg.bigo.twins;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.glview.texture.GLMultiTexConsumerView;
import com.chillingvan.canvasgl.glview.texture.GLTexture;
import com.chillingvan.canvasgl.textureFilter.BasicTextureFilter;
import com.chillingvan.canvasgl.textureFilter.TextureFilter;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

// GL view drawing the first shared texture at the given offset.
class GLRenderView extends GLMultiTexConsumerView {
    /**
     * Filter passed to drawSurfaceTexture on every draw.
     */
    private TextureFilter renderer = new BasicTextureFilter();
    double offsetX = 0;
    double offsetY = 0;
    boolean ready = false;

    public GLRenderView(Context context) {
        super(context);
        AppMethodBeat.i(36485);
        // Non-opaque, so areas not covered by the texture show what is behind the view.
        setOpaque(false);
        AppMethodBeat.o(36485);
    }

    @Override
    public final void onGLDraw(ICanvasGL canvas, List<GLTexture> textureRepos) {
        AppMethodBeat.i(36486);
        if (!ready) {
            AppMethodBeat.o(36486);
            return;
        }

        final TwinsFlutterHost host = TwinsFlutterHost.instance;
        if (!host.sizeDirty) {
            AppMethodBeat.o(36486);
            return;
        }

        // Only the first texture is drawn; an empty list draws nothing.
        if (!textureRepos.isEmpty()) {
            final GLTexture textureRepo = textureRepos.get(0);
            final SurfaceTexture surfaceTexture = textureRepo.getSurfaceTexture();
            final RawTexture shaper = textureRepo.getRawTexture();
            canvas.save();
            canvas.translate((float)TwinsFlutterHost.dpToPx((float)offsetX), (float)TwinsFlutterHost.dpToPx((float)offsetY));
            // Draws at the raw texture's full width and height from the translated origin, rather
            // than at the view's size.
            canvas.drawSurfaceTexture(shaper, surfaceTexture, 0, 0, shaper.getWidth(), shaper.getHeight(), renderer);
            canvas.restore();
        }
        AppMethodBeat.o(36486);
    }
}
