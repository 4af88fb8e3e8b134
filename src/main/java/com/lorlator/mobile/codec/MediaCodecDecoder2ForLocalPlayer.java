package com.lorlator.mobile.codec;

/**
 * The hardware decoder of the local player: MediaCodecDecoder2 with the "localplayer" type, so it
 * logs through LocalPlayerLogger. setJniObject hands it to the native player, which drives
 * open/putFrame/getFrame/close.
 */
public final class MediaCodecDecoder2ForLocalPlayer extends MediaCodecDecoder2 {
    public MediaCodecDecoder2ForLocalPlayer(CodecProxy proxy, HardwareCodecConfig.CodecEntry[] cfg) {
        super(proxy, cfg, "localplayer");
    }

    public native void setJniObject();
}
