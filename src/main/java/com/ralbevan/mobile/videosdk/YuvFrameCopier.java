/*
 * Copies rectangular regions between planar YUV 4:2:0 frames whose two chroma planes may come in
 * either order. The constructor only stores a source and a callback, and the static copy method
 * uses none of the instance fields.
 */
package com.ralbevan.mobile.videosdk;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class YuvFrameCopier {
    int frameCount;
    int sequence;
    byte[] buffer = null;
    EncodeState frameSource;
    YYVideo.VideoCallback callback;

    public YuvFrameCopier(EncodeState source, YYVideo.VideoCallback callback) {
    	this.frameSource = source;
    	this.callback = callback;
    }

    // Copies a copyWidth x copyHeight region of a planar YUV 4:2:0 frame from src into dst.
    // Format 2: U plane follows Y; format 1: V plane follows Y.
    static void copyYuvRegion(byte[] dst, int dstX, int dstY, int dstWidth, int dstHeight, int dstFormat,
            				  byte[] src, int srcX, int srcY, int srcWidth, int srcHeight, int srcFormat,
            				  int copyWidth, int copyHeight) {
    	AppMethodBeat.i(27335);
        // Copies the Y plane row by row, stepping each side by its full frame width.
        int srcPos = srcY * srcWidth + srcX;
        int dstPos = dstY * dstWidth + dstX;
        for (int i = 0; i < copyHeight; i++) {
            System.arraycopy(src, srcPos, dst, dstPos, copyWidth);
            srcPos += srcWidth;
            dstPos += dstWidth;
        }

        int srcU, srcV;
        // The first chroma plane after Y starts at width*height and the second at 5/4 of that.
        // With width 640, height 480, srcY 10 and srcX 20, format 2 gives srcU = 307200 + 1600 +
        // 10 = 308810.
        if (srcFormat == 2) {
			srcU = srcWidth * srcHeight + srcY * srcWidth / 4 + srcX / 2;
			srcV = srcWidth * srcHeight * 5 / 4 + srcY * srcWidth / 4 + srcX / 2;
		} else if (srcFormat == 1) {
            srcU = srcWidth * srcHeight * 5 / 4 + srcY * srcWidth / 4 + srcX / 2;
            srcV = srcWidth * srcHeight + srcY * srcWidth / 4 + srcX / 2;
        } else {
			srcU = 0;
			srcV = 0;
		}
        int dstU, dstV;
        if (dstFormat == 2) {
			dstU = dstWidth * dstHeight + dstY * dstWidth / 4 + dstX / 2;
			dstV = dstWidth * dstHeight * 5 / 4 + dstY * dstWidth / 4 + dstX / 2;
		} else if (dstFormat == 1) {
            dstU = dstWidth * dstHeight * 5 / 4 + dstY * dstWidth / 4 + dstX / 2;
            dstV = dstWidth * dstHeight + dstY * dstWidth / 4 + dstX / 2;
        } else {
			dstU = 0;
			dstV = 0;
		}

        // Copies half as many chroma rows, each half the width, with every plane stepping by half
        // its frame width.
        for (int i = 0; i < copyHeight / 2; i++) {
            System.arraycopy(src, srcU, dst, dstU, copyWidth / 2);
            System.arraycopy(src, srcV, dst, dstV, copyWidth / 2);
            srcU += srcWidth / 2;
            srcV += srcWidth / 2;
            dstU += dstWidth / 2;
            dstV += dstWidth / 2;
        }
        AppMethodBeat.o(27335);
    }

}
