/*
 * Describes how one user's video is drawn: render mode, orientation and a clip rectangle. Equality
 * compares the uid, mode, orientation and the four edges of the clip rectangle.
 */
package sg.bigo.opensdk.api.struct;

import android.graphics.Rect;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 视频渲染相关信息
 */
public class VideoRenderInfo {
    public long uid;
    public int renderMode;
    public int orientation;
    public Rect clipBounds;

    public VideoRenderInfo(long uid, int renderMode, int orientation) {
        AppMethodBeat.i(28224);
        // clipBounds is created first so that setClipBounds and equals can use it without a null
        // check. It starts as an all-zero Rect.
        this.clipBounds = new Rect();
        this.uid = uid;
        this.renderMode = renderMode;
        this.orientation = orientation;
        AppMethodBeat.o(28224);
    }

    public VideoRenderInfo(long uid) {
        // Mode and orientation both default to 0.
        this(uid, 0, 0);
    }

    /**
     * Changes the existing Rect in place, so anyone holding the clipBounds reference sees the new
     * edges. Edges are stored as given, with no check that left is below right or top below
     * bottom.
     */
    public void setClipBounds(int left, int top, int right, int bottom) {
        this.clipBounds.left = left;
        this.clipBounds.top = top;
        this.clipBounds.right = right;
        this.clipBounds.bottom = bottom;
    }

    public boolean equals(Object obj) {
        AppMethodBeat.i(28225);
        if (obj == this) {
            AppMethodBeat.o(28225);
            return true;
        } else if (!(obj instanceof VideoRenderInfo)) {
            AppMethodBeat.o(28225);
            return false;
        } else {
            VideoRenderInfo o = (VideoRenderInfo) obj;
            // Rect.equals compares the left, top, right and bottom values, not the object
            // identity.
            if (this.uid == o.uid && this.renderMode == o.renderMode && this.orientation == o.orientation && this.clipBounds.equals(o.clipBounds)) {
                AppMethodBeat.o(28225);
                return true;
            }
            AppMethodBeat.o(28225);
            return false;
        }
    }

    public String toString() {
        AppMethodBeat.i(28226);
        String str = "VideoRenderInfo{uid=" + this.uid + ", renderMode=" + this.renderMode + ", orientation=" + this.orientation + ", clipBounds=" + this.clipBounds + '}';
        AppMethodBeat.o(28226);
        return str;
    }
}
