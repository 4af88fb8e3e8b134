/*
 * Decides once, at construction, which hardware video encoders and decoders may be used, and finds
 * a platform codec for each. The constructor reads bit-packed integers from SdkEnvironment.CONFIG
 * and merges them with an optional per-model profile and CPU limits. The result is two bit sets,
 * encoderConfig and decoderConfig, where 1 marks video/avc, 4 marks video/hevc and 2 is cleared on
 * weak CPUs. createEncoders and createDecoders then call probeCodec against MediaCodecList, keep a
 * CodecEntry for each type found and clear the bit of each type with no codec.
 */
package com.lorlator.mobile.codec;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.SdkEnvironment;
import com.ralbevan.mobile.codec.ColorConversion;
import com.lorlator.mobile.util.MediaLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * TargetApi only silences lint; the API-16 MediaCodecList calls are reached only when hwSupported
 * is true.
 */
@TargetApi(16)
public final class HardwareCodecConfig {

    /**
     * One usable codec: a create method sets mimeType, profile and typeFlag, and probeCodec then
     * fills codecName and colorFormat for encoders, or decoderName for decoders.
     */
    public static final class CodecEntry {
        String mimeType = null;
        String codecName = null;
        String decoderName = null;
        /**
         * -1 means no preferred format, so probeCodec picks one; any other value makes probeCodec
         * accept only a codec listing exactly that format.
         */
        int colorFormat = -1;
        int profile = -1;
        /**
         * Equals the config bit of the type: 1 for video/avc, 4 for video/hevc.
         */
        int typeFlag = 0;
    }

    /**
     * Bits 1 and 4 enable AVC and HEVC, and bit 2 is dropped on weak CPUs; flags 0x08000000,
     * 0x04000000 and 0x40000000 come from the encode config, and the type bits are cleared for
     * types that have no codec.
     */
    public int encoderConfig = 0;
    /**
     * Stays 1 unless a config enables AVC encoding; a three-bit field plus one gives a range of 1
     * to 8.
     */
    private int minGop = 1;
    private boolean needMonitor = false;
    private boolean hwEncodeOverride = false;

    /**
     * Same bit layout as encoderConfig for the type bits and bit 2.
     */
    public int decoderConfig = 0;

    /**
     * Raw config picked by localMode, or 0 when unset or its version is too new; any nonzero value
     * forces AVC decoding on in loadDecoderConfig.
     */
    public int hwConfig = 0;
    /**
     * This field and localPlayConfig are filled whatever localMode is, and hasDecoderConfig reads
     * both.
     */
    private int hwConfigLocal = 0;
    private int localPlayConfig = 0;

    private boolean localMode = false;
    private static boolean hwSupported = Build.VERSION.SDK_INT >= 16;

    public CodecEntry[] encoders = null;
    public CodecEntry[] decoders = null;
    final class DeviceCodecProfile {
        String[] supportedTypes;
        int[] colorFormats;
        boolean encodeEnabled;
        boolean decodeEnabled;
    }

    /**
     * Keyed by Build.MODEL; a model with no entry adds no bits or color formats, so only the
     * SdkEnvironment values apply.
     */
    private Map<String, DeviceCodecProfile> modelProfiles = new HashMap<>();

    public static boolean isHwSupported() {
        return hwSupported;
    }

    /**
     * hwConfig must be set before loadDecoderConfig reads it, and both bit sets must be final
     * before the create calls probe for codecs.
     */
    public HardwareCodecConfig(boolean localMode) {
        AppMethodBeat.i(32492);

        this.localMode = localMode;
        hwConfig = 0;
        // bits 16..27 hold the config version, accepted only up to the supported one
        if (!this.localMode) {
            if (SdkEnvironment.CONFIG.hwCodecConfig != 0 &&
                    2 >= ((SdkEnvironment.CONFIG.hwCodecConfig & 0x0fff0000)>> 16)) {
                hwConfig = SdkEnvironment.CONFIG.hwCodecConfig;
            }
        } else {
            if (SdkEnvironment.CONFIG.hwCodecLocalPlayConfig != 0 &&
                    4 >= ((SdkEnvironment.CONFIG.hwCodecLocalPlayConfig & 0x0fff0000) >> 16)) {
                hwConfig = SdkEnvironment.CONFIG.hwCodecLocalPlayConfig;
            }
        }
        if (SdkEnvironment.CONFIG.hwCodecLocalPlayConfig != 0 &&
                4 >= ((SdkEnvironment.CONFIG.hwCodecLocalPlayConfig & 0x0fff0000) >> 16)) {
            localPlayConfig = SdkEnvironment.CONFIG.hwCodecLocalPlayConfig;
        }
        if (SdkEnvironment.CONFIG.hwCodecConfig != 0 &&
                2 >= ((SdkEnvironment.CONFIG.hwCodecConfig & 0x0fff0000)>> 16)) {
            hwConfigLocal = SdkEnvironment.CONFIG.hwCodecConfig;
        }

        // Reset before loadEncoderConfig, which may OR in profile bits or replace the whole value;
        // the branches below only add bits to its result.
        encoderConfig = 0;
        loadEncoderConfig();
        // The two sources exclude each other: the split hwEncodeConfig when useEncodeConfig is
        // true, otherwise the common config.
        if (SdkEnvironment.CONFIG.useEncodeConfig) {
            if (SdkEnvironment.CONFIG.hwEncodeConfig != 0) {
                // The low byte versions bits 8 to 13 and the third byte versions bit 24, each
                // accepted up to 5. Example: 0x00000700 has version 0, bit 8 set and 3 in bits 9
                // to 11, so AVC is enabled with minGop 4.
                int encConfigVersion = (SdkEnvironment.CONFIG.hwEncodeConfig & 0x000000ff) >> 0;
                if (5 >= encConfigVersion) {
                    if ((SdkEnvironment.CONFIG.hwEncodeConfig & 0x00000100) != 0) {
                        encoderConfig |= 0x00000001;
                        minGop = ((SdkEnvironment.CONFIG.hwEncodeConfig & 0x00000e00) >> 9) + 1;
                    }
                    if ((SdkEnvironment.CONFIG.hwEncodeConfig & 0x00001000) != 0) {
                        encoderConfig |= 0x08000000;
                    }
                    if ((SdkEnvironment.CONFIG.hwEncodeConfig & 0x00002000) != 0) {
                        encoderConfig |= 0x04000000;
                    }
                }
                encConfigVersion = (SdkEnvironment.CONFIG.hwEncodeConfig & 0x00ff0000) >> 16;
                if (5 >= encConfigVersion) {
                    if ((SdkEnvironment.CONFIG.hwEncodeConfig & 0x01000000) != 0) {
                        encoderConfig |= 0x40000000;
                    }
                }
            }
        } else {
            if (SdkEnvironment.CONFIG.hwCodecCommonConfigForEnc != 0) {
                int config = 0;
                // The unsigned shift keeps the top-byte version in 0..255, so only version 0
                // passes below; config is just the local version that is logged.
                int configVersion = (SdkEnvironment.CONFIG.hwCodecCommonConfigForEnc & 0xff000000) >>> 24;
                MediaLog.i("HardwareCodec", "videoHWCodecCommonConfigForEnc server_config_version:" + configVersion + "local_version:" + config);
                if (configVersion <= 0) {
                    // Bit 0 enables AVC and all three flags at once, bits 3 to 5 plus one give
                    // minGop, and bit 2 sets needMonitor. Example: 0x00000015 gives minGop 3 with
                    // needMonitor true.
                    if ((SdkEnvironment.CONFIG.hwCodecCommonConfigForEnc & 0x00000001) != 0) {
                        hwEncodeOverride = true;
                        encoderConfig |= 0x00000001;
                        minGop = ((SdkEnvironment.CONFIG.hwCodecCommonConfigForEnc & 0x00000038) >> 3) + 1;
                        encoderConfig |= 0x08000000;
                        encoderConfig |= 0x04000000;

                        encoderConfig |= 0x40000000;
                        if ((SdkEnvironment.CONFIG.hwCodecCommonConfigForEnc & 0x00000004) != 0) {
                            needMonitor = true;
                        } else {
                            needMonitor = false;
                        }
                        MediaLog.i("HardwareCodec", "videoHWCodecCommonConfigForEnc mHWEncoderMinGOP:" + minGop + "mIsHwNeedMoniTor" + needMonitor);
                    }
                }
            }
        }
        MediaLog.e("HardwareCodec", "initHWCodecConfig:" + hwConfig);
        MediaLog.e("HardwareCodec", "initEncoderConfig:" + encoderConfig);
        MediaLog.e("HardwareCodec", "initHWCodecConfigForLocalPlay:" + localPlayConfig);

        MediaLog.i("HardwareCodec", "BOARD:" + Build.BOARD);
        MediaLog.i("HardwareCodec", "BRAND:" + Build.BRAND);
        MediaLog.i("HardwareCodec", "HARDWARE:" + Build.HARDWARE);

        // The create calls come last so they probe only the types that are still enabled.
        loadDecoderConfig();
        createEncoders();
        createDecoders();
        AppMethodBeat.o(32492);
    }

    /**
     * Reads the stored raw configs, not decoderConfig: returns 1 if any of the three low bits is
     * set in either. Example: hwConfigLocal 0 and localPlayConfig 0x00010002 give 1.
     */
    public final int hasDecoderConfig() {
        if ((hwConfigLocal & 1) != 0) return 1;
        if ((hwConfigLocal & 2) != 0) return 1;
        if ((hwConfigLocal & 4) != 0) return 1;
        if ((localPlayConfig & 1) != 0) return 1;
        if ((localPlayConfig & 2) != 0) return 1;
        if ((localPlayConfig & 4) != 0) return 1;

        return 0;
    }

    /**
     * When hwSupported is true, bit 1 survives construction only if an AVC encoder was found,
     * because createEncoders clears it otherwise.
     */
    public final int hasAvcEncoder() {
        return (encoderConfig & 1)!=0?1:0;
    }

    /**
     * Bit 30 is set by bit 24 of hwEncodeConfig, or by the common config whenever it enables AVC;
     * this result is independent of needMonitor.
     */
    public final int isEncodeMonitored()
    {
        return (encoderConfig & 0x40000000)!=0?1:0;
    }

    /**
     * Precedence runs in this order: profile bits, a server value that clears or replaces them,
     * the AVC bit from hwConfig, then CPU checks on bit 2. Because the hwConfig step comes third,
     * AVC decoding stays on even when the top bit of videoDecodeConfig clears everything.
     */
    private void loadDecoderConfig() {
        AppMethodBeat.i(32493);
        DeviceCodecProfile profile = modelProfiles.get(android.os.Build.MODEL);
        if (profile != null) {
            for (int i = 0; i < profile.supportedTypes.length; i++) {
                // decodeEnabled applies to the whole profile, so every listed AVC or HEVC type is
                // enabled, or none is.
                if (profile.supportedTypes[i].equals("video/avc") && profile.decodeEnabled) {
                    decoderConfig |= 1;
                }
                if (profile.supportedTypes[i].equals("video/hevc") && profile.decodeEnabled) {
                    decoderConfig |= 4;
                }
            }
        }

        // The top bit is the sign bit, so a mask test is needed; otherwise a nonzero value
        // replaces the profile bits instead of merging with them.
        if ((SdkEnvironment.CONFIG.videoDecodeConfig & 0x80000000) != 0) {
            decoderConfig = 0;
        } else if (SdkEnvironment.CONFIG.videoDecodeConfig != 0) {
            decoderConfig = SdkEnvironment.CONFIG.videoDecodeConfig;
        }

        if (hwConfig != 0) {
            decoderConfig |= 1;
        }

        // Bit 2 is kept only for these four architecture codes, with at least 2 cores and a max
        // frequency of at least 1000000; failing either check clears it.
        int cpuArch = CPUFeatures.getArchitecture();
        if (cpuArch != 3 &&
            cpuArch != 2 &&
            cpuArch != 1 &&
            cpuArch != 6) {
            decoderConfig &= ~2;
        }

        if (CPUFeatures.getCoreCount() < 2 || CPUFeatures.getMaxFreq() <    1000000) {
            decoderConfig &= ~2;
        }

        MediaLog.e("HardwareCodec", "initDecoderConfig videoDecodecConfig=" + SdkEnvironment.CONFIG.videoDecodeConfig + ",decoderCfg=" + decoderConfig);
        AppMethodBeat.o(32493);
    }

    /**
     * Same precedence as loadDecoderConfig, but without the hwConfig step and with stricter limits
     * for bit 2. Example: 4 cores at 1200000 clear bit 2 here, while the decoder check would keep
     * it if the architecture passes.
     */
    private void loadEncoderConfig() {
        AppMethodBeat.i(32494);
        DeviceCodecProfile profile = modelProfiles.get(android.os.Build.MODEL);
        if (profile != null) {
            for (int i = 0; i < profile.supportedTypes.length; i++) {
                if (profile.supportedTypes[i].equals("video/avc") && profile.encodeEnabled) {
                    encoderConfig |= 1;
                }
                if (profile.supportedTypes[i].equals("video/hevc") && profile.encodeEnabled) {
                    encoderConfig |= 4;
                }
            }
        }

        if ((SdkEnvironment.CONFIG.videoEncodeConfig & 0x80000000) != 0) {
            encoderConfig = 0;
        } else if (SdkEnvironment.CONFIG.videoEncodeConfig != 0) {
            encoderConfig = SdkEnvironment.CONFIG.videoEncodeConfig;
        }

        int cpuArch = CPUFeatures.getArchitecture();
        if (cpuArch != 3 &&
            cpuArch != 2 &&
            cpuArch != 1 &&
            cpuArch != 6) {
            encoderConfig &= ~2;
        }

        if (CPUFeatures.getCoreCount() < 3 || CPUFeatures.getMaxFreq() < 1350000) {
            encoderConfig &= ~2;
        }

        MediaLog.e("HardwareCodec", "initEncoderConfig videoEncodecConfig=" + SdkEnvironment.CONFIG.videoEncodeConfig + ",encoderCfg=" + encoderConfig);
        AppMethodBeat.o(32494);
    }

    /**
     * Returns the profile's color format at the same index as the matching type, replaced by a
     * nonzero per-type SdkEnvironment value. The result is -1 when neither source gives one, which
     * lets probeCodec choose.
     */
    private int getColorFormat(String mime) {
        AppMethodBeat.i(32495);
        int colorFormat = -1;
        DeviceCodecProfile profile = modelProfiles.get(android.os.Build.MODEL);
        if (profile != null) {
            for (int i = 0; i < profile.supportedTypes.length; i++) {
                if (profile.supportedTypes[i].equals(mime)) {
                    colorFormat = profile.colorFormats[i];
                    break;
                }
            }
        }

        if ("video/avc".equals(mime)) {
            if (SdkEnvironment.CONFIG.avcColorFormat != 0) {
                colorFormat = SdkEnvironment.CONFIG.avcColorFormat;
            }
        } else if ("video/hevc".equals(mime)) {
            if (SdkEnvironment.CONFIG.hevcColorFormat != 0) {
                colorFormat = SdkEnvironment.CONFIG.hevcColorFormat;
            }
        }

        MediaLog.e("HardwareCodec", "getColorFormat colorformat=" + colorFormat);
        AppMethodBeat.o(32495);
        return colorFormat;
    }

    /**
     * Leaves encoders null on early return, but assigns a length-0 array when every probe fails,
     * so callers must handle both cases.
     */
    private void createEncoders() {
        AppMethodBeat.i(32496);
        if (encoderConfig == 0 || !hwSupported) {
            AppMethodBeat.o(32496);
            return;
        }
        int entryCount = 0;
        // Five slots, but at most two fill; an entry whose probe fails is overwritten by the next
        // type, because entryCount does not advance.
        CodecEntry[] entries = new CodecEntry[5];
        if ((encoderConfig & 1) > 0) {
            entries[entryCount] = new CodecEntry();
            entries[entryCount].mimeType = "video/avc";
            entries[entryCount].colorFormat = getColorFormat(entries[entryCount].mimeType);
            entries[entryCount].profile = 2;
            entries[entryCount].typeFlag = 1;
            if (probeCodec(entries[entryCount], true)) {
                entryCount++;
            } else {
                // Clearing the bit keeps encoderConfig and hasAvcEncoder in step with the codecs
                // actually found.
                encoderConfig &= ~1;
            }
        }
        if ((encoderConfig & 4) > 0) {
            entries[entryCount] = new CodecEntry();
            entries[entryCount].mimeType = "video/hevc";
            entries[entryCount].colorFormat = getColorFormat(entries[entryCount].mimeType);
            entries[entryCount].profile = 5;
            entries[entryCount].typeFlag = 4;
            if (probeCodec(entries[entryCount], true)) {
                entryCount++;
            } else {
                encoderConfig &= ~4;
            }
        }

        encoders = new CodecEntry[entryCount];
        for (int i = 0; i < entryCount; i++) {
            encoders[i] = entries[i];
        }
        MediaLog.e("HardwareCodec", "create encoder entries count=" + entryCount + ",encoder cfg:" + encoderConfig);
        AppMethodBeat.o(32496);
    }

    /**
     * Walks MediaCodecList in platform order and takes the first codec of the wanted direction
     * that lists entry.mimeType and whose name has neither skipped prefix. entry is written only
     * just before returning true, so a false result leaves it unchanged.
     */
    private static boolean probeCodec(CodecEntry entry, boolean forEncoder) {
        AppMethodBeat.i(32497);
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            try {
                // An exception from one codec, for example from getCapabilitiesForType, is caught
                // below and the scan moves on to the next codec.
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                String name = info.getName();
                boolean isEncoder = info.isEncoder();
                if (name.startsWith("OMX.google") || name.startsWith("OMX.ittiam")) {
                    continue;
                }
                if (!Arrays.asList(info.getSupportedTypes()).contains(entry.mimeType)) {
                    continue;
                }
                // A codec of the other direction matches neither branch, and the loop continues.
                if (isEncoder && forEncoder) {
                    int[] colorFormatList = info.getCapabilitiesForType(entry.mimeType).colorFormats;
                    // With no preset format, semi-planar is preferred over planar even if the
                    // codec lists planar first, because each loop scans the whole list for a
                    // single format.
                    for (int colorFormat : colorFormatList) {
                        if (entry.colorFormat == -1 && colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                            entry.codecName = name;
                            entry.colorFormat = colorFormat;
                            AppMethodBeat.o(32497);
                            return true;
                        }
                    }
                    for (int colorFormat : colorFormatList) {
                        if (entry.colorFormat == -1 && colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                            entry.codecName = name;
                            entry.colorFormat = colorFormat;
                            AppMethodBeat.o(32497);
                            return true;   //也支持 yuv420planar
                        }
                    }
                    for (int colorFormat : colorFormatList) {
                        // With no preset, any format that ColorConversion supports is accepted;
                        // with a preset, only that exact value matches, and other codecs are
                        // tried.
                        if ((entry.colorFormat == -1 && ColorConversion.supportedColorFormats.contains(colorFormat)) || colorFormat == entry.colorFormat) {
                            entry.codecName = name;
                            entry.colorFormat = colorFormat;
                            MediaLog.e("HardwareCodec", "encoder type:" + entry.mimeType + ", encoder:" + entry.codecName + "(ColorSpace:" + entry.colorFormat + ")");
                            MediaLog.e("HardwareCodec", "can create encoder type:" + entry.mimeType + ", encoder:" + entry.codecName + "(ColorSpace:" + entry.colorFormat + ")");
                            AppMethodBeat.o(32497);
                            return true;
                        }
                    }

                } else if (!isEncoder && !forEncoder) {
                    // Decoders are chosen by type alone, with no capability or color-format check.
                    entry.decoderName = name;
                    MediaLog.e("HardwareCodec", "decoder type:" + entry.mimeType + ", decoder:" + entry.decoderName);
                    MediaLog.e("HardwareCodec", "can create decoder type:" + entry.mimeType + ", decoder:" + entry.decoderName);
                    AppMethodBeat.o(32497);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        AppMethodBeat.o(32497);
        return false;
    }

    /**
     * Mirrors createEncoders but sets no color format; decoders stays null on early return and may
     * be empty otherwise.
     */
    private void createDecoders() {
        AppMethodBeat.i(32498);
        if (decoderConfig == 0 || !hwSupported) {
            AppMethodBeat.o(32498);
            return;
        }
        int entryCount = 0;
        CodecEntry[] entries = new CodecEntry[5];
        if ((decoderConfig & 1) > 0) {
            entries[entryCount] = new CodecEntry();
            entries[entryCount].mimeType = "video/avc";
            entries[entryCount].profile = 2;
            entries[entryCount].typeFlag = 1;
            if (probeCodec(entries[entryCount], false)) {
                entryCount++;
            } else {
                decoderConfig &= ~1;
            }
        }
        if ((decoderConfig & 4) > 0) {
            entries[entryCount] = new CodecEntry();
            entries[entryCount].mimeType = "video/hevc";
            entries[entryCount].profile = 5;
            entries[entryCount].typeFlag = 4;
            if (probeCodec(entries[entryCount], false)) {
                entryCount++;
            } else {
                decoderConfig &= ~4;
            }
        }

        decoders = new CodecEntry[entryCount];
        for (int i = 0; i < entryCount; i++) {
            decoders[i] = entries[i];
        }
        MediaLog.e("HardwareCodec", "decoder entries count=" + entryCount + ",decoder cfg:" + decoderConfig);
        AppMethodBeat.o(32498);
    }
}
