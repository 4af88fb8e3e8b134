package com.lorlator.mobile.util;

/**
 * Settings of the local player SDK: the debug log folder and the hardware codec configuration that
 * the app (or its server config) sets before a session is created.
 */
public final class SdkEnvironment {
    public static String debugOutputDir = "";

    public static final Config CONFIG = new Config();

    public static final class Config {
        public int hwCodecConfig = 0;
        public int hwCodecLocalPlayConfig = 0;
        public int hwCodecCommonConfigForEnc = 0;
        public boolean useEncodeConfig = false;
        public int hwEncodeConfig = 0;
        public int videoDecodeConfig = 0;
        public int videoEncodeConfig = 0;
        public int avcColorFormat = 0;
        public int hevcColorFormat = 0;
        public int hwDecoderForceDisabled = 0;
        public int hwEncoderForceDisabled = 0;
    }
}
