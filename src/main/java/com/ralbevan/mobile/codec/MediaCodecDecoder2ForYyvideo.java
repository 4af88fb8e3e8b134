package com.ralbevan.mobile.codec;

/**
 * The hardware decoder of the video SDK: MediaCodecDecoder2 with the "yyvideo" type. setJniObject
 * hands it to the native video engine, which drives open/putFrame/getFrame/close.
 */
public final class MediaCodecDecoder2ForYyvideo extends MediaCodecDecoder2 {
    public MediaCodecDecoder2ForYyvideo(CodecProxy proxy, HardwareCodecConfig.CodecEntry[] cfg) {
        super(proxy, cfg, "yyvideo");
    }

    public native void setJniObject();
}
