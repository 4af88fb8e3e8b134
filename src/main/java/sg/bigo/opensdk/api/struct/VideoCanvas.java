/*
 * Ties a uid to a RendererCanvas, with a render mode and orientation that callers set directly.
 * Sorting canvases comes down entirely to how their RendererCanvas objects compare.
 */
package sg.bigo.opensdk.api.struct;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 视频画布
 */
public class VideoCanvas implements Comparable<VideoCanvas> {
    public int renderMode;
    public int orientation;
    public long uid;
    /**
     * Only the renderer canvas is fixed at construction. The uid, mode and orientation are public
     * and can be changed later.
     */
    public final RendererCanvas rendererCanvas;

    public VideoCanvas(long uid, RendererCanvas rendererCanvas) {
        this.uid = uid;
        this.rendererCanvas = rendererCanvas;
    }

    public int compareTo(VideoCanvas o) {
        AppMethodBeat.i(28221);
        // A null argument, the same instance, or a missing renderer canvas compares as 0. The
        // other canvas's rendererCanvas is passed on even if it is null.
        if (o == null || o == this || this.rendererCanvas == null) {
            AppMethodBeat.o(28221);
            return 0;
        }
        int compareTo = this.rendererCanvas.compareTo(o.rendererCanvas);
        AppMethodBeat.o(28221);
        return compareTo;
    }

    public String toString() {
        AppMethodBeat.i(28222);
        String str = "VideoCanvas{uid=" + this.uid + ", renderMode=" + this.renderMode + ", orientation=" + this.orientation + ", rendererCanvas=" + this.rendererCanvas + '}';
        AppMethodBeat.o(28222);
        return str;
    }
}
