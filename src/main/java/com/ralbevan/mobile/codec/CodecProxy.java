package com.ralbevan.mobile.codec;

import java.nio.ByteBuffer;

/**
 * What MediaCodecDecoder2 calls back into: the native video engine fills its input buffers and
 * converts its decoded output.
 */
public abstract class CodecProxy {
    public abstract int codec_convert2Yuv420p(int pixelFmt, ByteBuffer yuv420p, int yuv420pLen,
                                              int width, int height, int yPitch,
                                              int uPitch, int vPitch, int uvPixStride);

    public abstract int codec_hardware_decoder_put_frame(ByteBuffer encodedData);

    public abstract int getHWDecoderCfg();
}
