/*
 * Keeps a fixed list of MediaCodec input color formats and declares a native routine whose name
 * says it converts a frame into YUV420 planar layout. HardwareCodecConfig's encoder probing uses
 * the list as its last fallback when choosing an input color format.
 */
package com.ralbevan.mobile.codec;

import android.annotation.TargetApi;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.ArrayList;

@TargetApi(16)
public class ColorConversion {

    // MediaCodec color formats accepted for encoder input.
    public static final ArrayList<Integer> supportedColorFormats;

    public static native int convert2Yuv420p(int type, ByteBuffer in,
                                             int inOffset, ByteBuffer out, int outOffset, int width, int height,
                                             int totalSize, int flipI420, int useIYUV);

    static {
        // The list is filled once, when the class loads. Its order does not matter, because
        // probeCodec only calls contains on it.
        AppMethodBeat.i(27101);
        supportedColorFormats = new ArrayList();
        supportedColorFormats.add(2130706688);
        supportedColorFormats.add(2141391872);
        supportedColorFormats.add(21);
        supportedColorFormats.add(19);
        supportedColorFormats.add(39);
        supportedColorFormats.add(20);
        supportedColorFormats.add(2141391875);
        supportedColorFormats.add(2141391876);
        AppMethodBeat.o(27101);
    }
}
