/*
 * Once marked ready, draws either a previously captured bitmap or the shared Flutter view from
 * TwinsFlutterHost, shifted by the dp offsets.
 */
package sg.bigo.twins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

// Software-drawn view showing the Flutter view or a captured frame of it.
class CPRenderView extends FrameLayout {
    // Captured frame, drawn instead of the Flutter view when present.
    Bitmap bitmap;
    /**
     * Offsets are in dp and are converted with TwinsFlutterHost.dpToPx at draw time.
     */
    double offsetX = 0;
    double offsetY = 0;
    boolean ready = false;

    public CPRenderView(Context context) {
        super(context);
        AppMethodBeat.i(36483);
        // A FrameLayout is flagged not to draw by default, which would skip the overridden draw().
        setWillNotDraw(false);
        AppMethodBeat.o(36483);
    }

    @Override
    public void draw(Canvas canvas) {
        AppMethodBeat.i(36484);
        super.draw(canvas);
        if (!ready) {
            AppMethodBeat.o(36484);
            return;
        }

        if (bitmap != null) {
            // Uses an identity matrix, so the bitmap goes at the origin with no offset applied
            // here.
            canvas.drawBitmap(bitmap, new Matrix(), new Paint());
        } else {
            final TwinsFlutterHost host = TwinsFlutterHost.instance;
            final int translateX = TwinsFlutterHost.dpToPx((float)offsetX);
            final int translateY = TwinsFlutterHost.dpToPx((float)offsetY);
            if (host.flutterView != null) {
                canvas.save();
                canvas.translate(translateX, translateY);
                // Draw Flutter view if needed.
                if (host.sizeDirty) {
                    // Skipped when sizeDirty is false, which leaves only the save and restore.
                    host.flutterView.draw(canvas);
                }
                canvas.restore();
            }
        }
        AppMethodBeat.o(36484);
    }
}
