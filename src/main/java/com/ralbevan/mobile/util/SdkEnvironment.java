/*
 * Holds process-wide static SDK settings: directory paths, local and remote network types, a
 * header-fix flag, and one shared Config object with many public tuning fields. Network types and
 * the flag get their defaults from reset() at class load. Config also converts int arrays to
 * little-endian bytes and back, encodes booleans as one-byte arrays, and keeps a list of listeners
 * that notifyCallbacks calls in the order they were added.
 */
package com.ralbevan.mobile.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkEnvironment {
    public static String appFilesDir = "";
    public static int remoteNetType;
    public static int localNetType;
    public static AtomicBoolean fixCompactHeader = new AtomicBoolean(true);

    public static String configOutputDir = "";
    public static String debugOutputDir = "";
    public static boolean debugFileOutputDirInit = false;

    static {
        // Static initializers run in textual order, so fixCompactHeader is already set here;
        // placing this block above its declaration would make reset() call set() on null.
        reset();
    }

    /**
     * A single shared Config created after the static block, so reset() cannot refer to it.
     */
    public static Config CONFIG = new Config();


    public final static class Config {
        public interface Callback2 {
            public void onNotify();
        }

        /**
         * Shared one-byte arrays used by flagToBytes and isTrueFlag; writing into an array
         * returned by flagToBytes changes what later calls return and compare against.
         */
        private static final byte[] TRUE_BYTES = new byte[]{(byte)0x01};
        private static final byte[] FALSE_BYTES = new byte[]{(byte)0x00};

        public boolean enableAgc =false;
        public boolean enableAec = false;
        public boolean enableNs = false;
        public boolean enableVad = false;
        public boolean enableHeaderFix = true;
        public byte profileId = (byte)0xFF;
        public int bitrate = 0;
        public int channelCount = 0;
        public int frameSize = 0;
        public int jitterBufferMs = 0;
        public int maxDelayMs = 0;
        public int minDelayMs = 0;
        public int packetLossRate = 0;
        public int retryCount = 0;
        public int timeoutMs = 0;
        public int streamCount = 1;
        public int priority = 0;
        public byte payloadType = (byte)0xBE;
        public byte codecId = 0;
        public byte sessionType = 0;
        public byte transport = 1;
        public byte qualityLevel = 0;
        public byte dropPolicy = 0;
        public byte logLevel = 4;
        public byte unusedY = 0;
        public byte unusedZ = 0;
        public byte unusedA = 0;
        public byte unusedB = 0;
        public byte bufferSize = 16;
        public byte maxThreads = 4;
        public byte threadPriority = 8;
        public byte enableFallback = 1;
        public boolean enableCache = true;
        public byte fallbackMode = 0;
        public int[] channelVolumes = {0,0,0};
        // server call config, as the media SDK's parts read it
        public byte admPlayBlockNum = 0;
        public byte admRecordBlockNum = 0;
        public boolean callConfig215Off = false;
        public int callConfig216 = 0;
        public int mediaParam4130 = 0;
        public int comfortNoiseDb = 0;
        public boolean cpuHeatRelic = false;
        public byte cpuHeatVer = 0;
        public int disableHwEncoder = 0;
        public int encoderFeatureConfig = 0;
        public byte openslConfigFlag = 0;
        public byte openslConfigValue = 0;
        public byte openslSampleRateKhz = 0;
        public byte openslFirstDurationTens = 0;
        public byte openslSecondDurationTens = 0;
        public byte openslPlayMode = 0;
        public byte openslPlayFirstParam = 0;
        public byte openslPlaySecondParam = 0;
        public byte openslPlayThirdParam = 0;
        public byte openslPlayFourthParam = 0;
        public byte openslPlayFifthParam = 0;
        public byte openslRecordMode = -1;
        public byte openslRecordFirstParam = 0;
        public byte openslRecordSecondParam = 0;
        public byte openslRecordThirdParam = 0;
        public byte openslRecordFourthParam = 0;
        public int openslSleepTime = 0;
        public int ringBufferRatio = 100;
        public boolean video10sFocus = false;
        public boolean videoAutoFocusMode = false;
        public boolean videoUseNv21 = false;
        public boolean videoUseYv12 = false;
        public boolean videoFaceBeautify = false;
        public byte videoCameraOrientation = 0;
        public int videoCongestionMode = 0;
        public int videoDecodecConfig = 0;
        public int videoEncodecConfig = 0;
        public int videoForceDisableHwDecoder = 0;
        public int videoH264HardwareColorFormat = 0;
        public int videoH265HardwareColorFormat = 0;
        public int videoHwCodecConfig = 0;
        public int videoHwCodecConfigForLocalPlay = 0;

        /**
         * An ArrayList without locking; a callback that calls addCallback during notifyCallbacks
         * makes the iterator throw ConcurrentModificationException.
         */
        private List<Callback2> callbacks = new ArrayList<>();

        // Unpacks little-endian 4-byte groups into ints.
        public static void bytesToInts(byte[] bytes, int[] ints) {
            int requiredInts = ints == null ? 0 : ints.length;
            // The conversion size comes from ints.length, so bytes must hold at least four bytes
            // per int; otherwise ints is left untouched and nothing signals it, while extra
            // trailing bytes are ignored.
            if (bytes == null || ints == null || bytes.length < requiredInts * 4 || ints.length < requiredInts) {
                return;
            }

            for (int i=0; i<requiredInts; ++i) {
                int value = 0;
                for (int j=4*i; j<4*(i+1); ++j) {
                    // Each byte is shifted by its position in the group, and the shifted bytes
                    // never overlap, so adding them equals OR-ing them; example: 0x01, 0x02, 0x00,
                    // 0x00 gives 1 + (2 << 8) = 513.
                    value += ((bytes[j] & 0xFF) << (8* (j %4)));
                }
                ints[i] = value;
            }
        }

        public static byte[] intsToBytes(int[] ints) {
            if (ints == null) {
                return null;
            }

            // Reverses bytesToInts: each int becomes four bytes, least significant first, so 513
            // becomes 0x01, 0x02, 0x00, 0x00.
            byte[] bytes = new byte[ints.length * 4];
            for (int i=0; i<ints.length; ++i) {
                final int value = ints[i];
                bytes[i*4] = (byte)(value & 0xFF);
                bytes[i*4 + 1] = (byte)((value & 0xFF00) >> 8 & 0xFF);
                bytes[i*4 + 2] = (byte)((value & 0xFF0000) >> 16 & 0xFF);
                // The arithmetic shift sign-extends a negative value, and the final mask keeps
                // only the top byte; -1 gives 0xFF in all four positions.
                bytes[i*4 + 3] = (byte)((value & 0xFF000000) >> 24 & 0xFF);
            }
            return bytes;
        }

        public final void addCallback(Callback2 callback) {
            callbacks.add(callback);
        }

        public final void notifyCallbacks() {
            for (Callback2 callback : callbacks) {
                // Runs each callback on the calling thread; an exception from one callback stops
                // the rest.
                callback.onNotify();
            }
        }

        public static boolean isTrueFlag(byte[] flag) {
            if (flag == null) {
                return false;
            }
            // True only for exactly the one-byte array holding 1; arrays such as {1, 0} or {2}
            // return false.
            return Arrays.equals(TRUE_BYTES, flag);
        }

        public static byte[] flagToBytes(boolean flag) {
            return flag ? TRUE_BYTES : FALSE_BYTES;
        }
    }

    /**
     * Sets both network types to 5 and the header-fix flag to true; directories and CONFIG are not
     * touched.
     */
    public static void reset() {
        localNetType = 5;
        remoteNetType = 5;
        fixCompactHeader.set(true);
    }
}
