/*
 * Works out which hardware H.264 ("video/avc") and H.265 ("video/hevc") MediaCodec encoders and
 * decoders this device should use, and records them as flag bits plus CodecEntry arrays. The
 * constructor fixes the order. First it picks hwCodecConfig from CONFIG. Then it builds
 * encoderFlags, from a per-model profile, then CONFIG overrides, then a CPU gate, then feature
 * bits. Next it builds decoderFlags the same way. Last it probes MediaCodecList for each flagged
 * type. A failed probe clears that type's bit, so after construction the flags match what the
 * device actually offers.
 */
package com.ralbevan.mobile.codec;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.os.Build;

import com.ralbevan.mobile.util.CPUFeatures;
import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static android.media.MediaCodecList.getCodecCount;
import static android.media.MediaCodecList.getCodecInfoAt;
import static com.ralbevan.mobile.util.SdkEnvironment.CONFIG;

@TargetApi(16)
public final class HardwareCodecConfig {
	/**
	 * Computed once, at class load. When it is false, createEncoderEntries and
	 * createDecoderEntries return early, leaving encoders and decoders null.
	 */
	private static boolean sdkSupported = Build.VERSION.SDK_INT >= 16;

	public static boolean isSdkSupported() {
		return sdkSupported;
	}

	/**
	 * One probed codec. encoderName and decoderName stay null until probeCodec finds a match. A
	 * colorFormat of -1 tells probeCodec to choose a format itself.
	 */
	public final static class CodecEntry {
		String encoderName = null;
		int colorFormat = -1;
		String mimeType = null;
		String decoderName = null;
		int profile = -1;
		int sourceType = 0;
		boolean useSurfaceInput = false;
	}

	public int encoderFlags = 0;
	/**
	 * Stays 1 unless encoderFeatureConfig bit 8 is set. In that case it becomes bits 9–11 plus
	 * one, so it ranges from 1 to 8.
	 */
	public int encoderMaxInstances = 1;
	public int decoderFlags = 0;
	public int hwCodecConfig = 0;
	private int localPlayDecoderConfig = 0;
	private int localPlayEncoderConfig = 0;
	private boolean preferSurfaceInput = false;
	private boolean localPlay = false;
	public CodecEntry[] encoders = null;
	public CodecEntry[] decoders = null;
	private Map<String, DeviceCodecProfile> modelCodecMap = new HashMap<String, DeviceCodecProfile>();

	/**
	 * Per-model overrides keyed by Build.MODEL. colorFormats and mimeTypes are parallel arrays
	 * matched by index.
	 */
	final class DeviceCodecProfile {
		int[] colorFormats;
		String[] mimeTypes;
		boolean encoderEnabled;
		boolean decoderEnabled;
	}

	/**
	 * @param localPlay
	 *            indicate, if localplay
	 */
	public HardwareCodecConfig(boolean localPlay) {

		AppMethodBeat.i(27102);
		this.localPlay = localPlay;
		hwCodecConfig = 0;
		// The version field is bits 16–27 (mask 0xFFF0000, then shift by 16). It must be at most 2
		// for normal play and at most 3 for local play. For example, 0x00020001 yields 2 and is
		// accepted, while 0x00040001 yields 4, so hwCodecConfig stays 0.
		if(!this.localPlay){
			if ((CONFIG.videoHwCodecConfig != 0) && 2 >= ((CONFIG.videoHwCodecConfig & 0xFFF0000) >> 16)) {
				hwCodecConfig = CONFIG.videoHwCodecConfig;
			}
		} else {
			if ((CONFIG.videoHwCodecConfigForLocalPlay != 0) && 3 >= ((CONFIG.videoHwCodecConfigForLocalPlay & 0xFFF0000) >> 16)) {
				hwCodecConfig = CONFIG.videoHwCodecConfigForLocalPlay;
			}
		}


		// Both local-play fields are filled whatever localPlay is. The encoder one comes from the
		// local-play config and the decoder one from videoHwCodecConfig.
		if (CONFIG.videoHwCodecConfigForLocalPlay != 0 && 3 >= (CONFIG.videoHwCodecConfigForLocalPlay & 0xFFF0000) >> 16) {
			localPlayEncoderConfig = CONFIG.videoHwCodecConfigForLocalPlay;
		}

		if (CONFIG.videoHwCodecConfig != 0 && 2 >= (CONFIG.videoHwCodecConfig & 0xFFF0000) >> 16) {
			localPlayDecoderConfig = CONFIG.videoHwCodecConfig;
		}

		encoderFlags = 0;
		// This must run before the feature bits below are ORed in, because it can replace
		// encoderFlags wholesale.
		loadEncoderConfig();

		// The low byte is a version and must be at most 6 before bits 8, 12, 13 and 14 are read.
		// For example, 0x0501 has version 1 and bit 8 set, and (0x500 & 0xE00) >> 9 = 2, so
		// encoderMaxInstances becomes 3.
		if (CONFIG.encoderFeatureConfig != 0) {
			if (6 >= (CONFIG.encoderFeatureConfig & 0xFF) >> 0) {
				if ((CONFIG.encoderFeatureConfig & 0x100) != 0) {
					encoderFlags |= 1;
					encoderMaxInstances = ((CONFIG.encoderFeatureConfig & 0xE00) >> 9) + 1;
				}
				if ((CONFIG.encoderFeatureConfig & 0x1000) != 0) {
					encoderFlags |= 0x8000000;
				}
				if ((CONFIG.encoderFeatureConfig & 0x2000) != 0) {
					encoderFlags |= 0x4000000;
				}
				if ((CONFIG.encoderFeatureConfig & 0x4000) != 0) {
					preferSurfaceInput = true;
				}
			}

			// A second version byte (bits 16–23), at most 6, gates bit 24. That bit maps to
			// 0x40000000, which hasEncoderCapability reads.
			if (6 >= (CONFIG.encoderFeatureConfig & 0xFF0000) >> 16) {
				if ((CONFIG.encoderFeatureConfig & 0x1000000) != 0) {
					encoderFlags |= 0x40000000;
				}
			}
		}
		Logger.e("HardwareCodec", "initHWCodecConfig:" + hwCodecConfig);
		Logger.e("HardwareCodec", "initEncoderConfig:" + encoderFlags);
		Logger.e("HardwareCodec", "initHWCodecConfigForLocalPlay:" + localPlayEncoderConfig);

		// This runs after hwCodecConfig is set, because loadDecoderConfig ORs in the AVC bit
		// whenever hwCodecConfig is nonzero.
		loadDecoderConfig();

		createEncoderEntries();
		createDecoderEntries();
		AppMethodBeat.o(27102);
	}

	/**
	 * The AVC bit is masked out of the returned value only. The field itself is left unchanged.
	 */
	public final int getEncoderFlags() {
		if (CONFIG.disableHwEncoder == 1) {
			return encoderFlags & (~1);
		} else {
			return encoderFlags;
		}
	}

	/**
	 * Returns 1 if either local-play config has any of bits 0–2 set, otherwise 0.
	 */
	public final int hasLocalPlayHwCodec() {
		if ((localPlayDecoderConfig & 1) != 0) {
			return 1;
		}

		if ((localPlayDecoderConfig & 2) != 0) {
			return 1;
		}

		if ((localPlayDecoderConfig & 4) != 0) {
			return 1;
		}

		if ((localPlayEncoderConfig & 1) != 0) {
			return 1;
		}

		if ((localPlayEncoderConfig & 2) != 0) {
			return 1;
		}

		if ((localPlayEncoderConfig & 4) != 0) {
			return 1;
		}

		return 0;
	}

	/**
	 * Reads the field directly, so unlike getEncoderFlags it ignores disableHwEncoder.
	 */
	public final int hasEncoderAvc() {

		if ((encoderFlags & 1) != 0) {
			return 1;
		}

		return 0;
	}

	public final int hasEncoderCapability() {
		if ((encoderFlags & 0x40000000) != 0) {
			return 1;
		}
		return 0;
	}

	private void loadDecoderConfig() {
		AppMethodBeat.i(27103);
		DeviceCodecProfile dcp = modelCodecMap.get(Build.MODEL);
		if (dcp != null) {
			for (int i = 0; i < dcp.mimeTypes.length; i++) {
				if (dcp.mimeTypes[i].equals("video/avc") && dcp.decoderEnabled) {
					decoderFlags |= 1;
				}
				if (dcp.mimeTypes[i].equals("video/hevc") && dcp.decoderEnabled) {
					decoderFlags |= 4;
				}
			}
		}
		// If the sign bit of videoDecodecConfig is set, all model-derived flags are cleared. Any
		// other nonzero value replaces them entirely. Zero keeps them.
		if ((CONFIG.videoDecodecConfig & 0x80000000) != 0) {
			decoderFlags = 0;
		} else if (CONFIG.videoDecodecConfig != 0) {
			decoderFlags = CONFIG.videoDecodecConfig;
		}

		// This runs after the override, so a nonzero hwCodecConfig turns the AVC bit back on even
		// when the sign bit has just cleared everything.
		if (hwCodecConfig != 0) {
			decoderFlags |= 1;
		}

		// bit 2 needs one of the known architectures, at least 2 cores and 1 GHz
		int arch = CPUFeatures.getArchitecture();
		// The CPU gate runs after the CONFIG override, so bit 1 is dropped on unsuitable hardware
		// even if CONFIG set it.
		if (arch != 3
				&& arch != 2
				&& arch != 1
				&& arch != 6)
		{
			decoderFlags &= (~2);
		}
		if (CPUFeatures.getCoreCount() < 2 || CPUFeatures.getMaxFrequency() < 1000000) {
			decoderFlags &= (~2);
		}

		Logger.e("HardwareCodec", "initDecoderConfig videoDecodecConfig=" + CONFIG.videoDecodecConfig + ",decoderCfg="+decoderFlags);
		AppMethodBeat.o(27103);
	}

	private void loadEncoderConfig() {
		AppMethodBeat.i(27104);
		DeviceCodecProfile dcp = modelCodecMap.get(Build.MODEL);
		if (dcp != null) {
			for (int i = 0; i < dcp.mimeTypes.length; i++) {
				if (dcp.mimeTypes[i].equals("video/avc") && dcp.encoderEnabled) {
					encoderFlags |= 1;
				}
				if (dcp.mimeTypes[i].equals("video/hevc") && dcp.encoderEnabled) {
					encoderFlags |= 4;
				}
			}
		}

		// Same override rule as the decoder path, but there is no hwCodecConfig step afterwards,
		// so a sign-bit override leaves encoderFlags at 0.
		if ((CONFIG.videoEncodecConfig & 0x80000000) != 0) {
			encoderFlags = 0;
		} else if (CONFIG.videoEncodecConfig != 0) {
			encoderFlags = CONFIG.videoEncodecConfig;
		}

		// bit 2 needs one of the known architectures, at least 3 cores and 1.35 GHz
		int arch = CPUFeatures.getArchitecture();
		if (arch != 3
			&& arch != 2
			&& arch != 1
			&& arch != 6)
		{
			encoderFlags &= (~2);
		}
		if(CPUFeatures.getCoreCount() < 3 || CPUFeatures.getMaxFrequency() < 1350000 ){
			encoderFlags &= (~2);
		}

		Logger.e("HardwareCodec", "initEncoderConfig videoEncodecConfig=" + CONFIG.videoEncodecConfig + ",encoderCfg=" + encoderFlags);
		AppMethodBeat.o(27104);
	}

	/**
	 * The model profile gives the format at the matching mime index. A nonzero per-type CONFIG
	 * value then overrides it. Otherwise the result stays -1, which lets probeCodec choose.
	 */
	private int getColorFormat(String mimeType) {
		AppMethodBeat.i(27105);
		int colorFormat = -1;
		DeviceCodecProfile dcp = modelCodecMap.get(Build.MODEL);
		if (dcp != null) {
			for (int i = 0; i < dcp.mimeTypes.length; i++) {
				if (dcp.mimeTypes[i].equals(mimeType)) {
					colorFormat = dcp.colorFormats[i];
					break;
				}
			}
		}

		if ("video/avc".equals(mimeType)) {
			if (CONFIG.videoH264HardwareColorFormat != 0) {
				colorFormat = CONFIG.videoH264HardwareColorFormat;
			}
		} else if ("video/hevc".equals(mimeType)) {
			if (CONFIG.videoH265HardwareColorFormat != 0) {
				colorFormat = CONFIG.videoH265HardwareColorFormat;
			}
		}

		Logger.e("HardwareCodec", "getColorFormat colorformat=" + colorFormat);
		AppMethodBeat.o(27105);
		return colorFormat;
	}

	private void createEncoderEntries() {
		AppMethodBeat.i(27106);
		if (encoderFlags == 0 || !sdkSupported) {
			AppMethodBeat.o(27106);
			return;
		}
		// At most two slots are ever filled. index counts successful probes, so HEVC takes slot 0
		// when AVC was not flagged or failed its probe.
		CodecEntry[] ue = new CodecEntry[5];
		int index = 0;
		if ((encoderFlags & 1) > 0) {
			ue[0] = new CodecEntry();
			ue[0].mimeType = "video/avc";
			ue[0].colorFormat = getColorFormat(ue[0].mimeType);
			ue[0].profile = 2;
			ue[0].sourceType = 1;
			// Only the AVC entry honours preferSurfaceInput. The HEVC entry keeps false.
			ue[0].useSurfaceInput = preferSurfaceInput;
			if (probeCodec(ue[0], true)) {
				index++;
			} else {
				// Clearing the bit makes hasEncoderAvc and getEncoderFlags report that no hardware
				// AVC encoder is available.
				encoderFlags &= (~1);
			}
		}

		if ((encoderFlags & 4) > 0) {
			ue[index] = new CodecEntry();
			ue[index].mimeType = "video/hevc";
			ue[index].colorFormat = getColorFormat(ue[index].mimeType);
			ue[index].profile = 5;
			ue[index].sourceType = 4;
			if (probeCodec(ue[index], true)) {
				index++;
			} else {
				encoderFlags &= (~4);
			}
		}

		// Trims to the number of successful probes, which can be zero and give an empty array.
		encoders = new CodecEntry[index];
		for (int i = 0; i < index; i++)
			encoders[i] = ue[i];

		Logger.e("HardwareCodec", "create encoder entries count="+index+",encoder cfg:" + encoderFlags);
		AppMethodBeat.o(27106);
	}

	/**
	 * Walks MediaCodecList in index order, and the first codec that qualifies wins. Its name, and
	 * for encoders the chosen color format, are written into ue.
	 */
	private static boolean probeCodec(CodecEntry ue, boolean isEncoder) {
		AppMethodBeat.i(27107);
		for (int i = 0; i < getCodecCount(); ++i) {
			try {
				MediaCodecInfo info = getCodecInfoAt(i);
				String codecName = info.getName();
				boolean encoder = info.isEncoder();
				// software codecs are skipped
				if (codecName.startsWith("OMX.google") || codecName.startsWith("OMX.ittiam")
						|| !Arrays.asList(info.getSupportedTypes()).contains(ue.mimeType)) {
					continue;
				}

				// With colorFormat -1, the order is semi-planar anywhere in this codec's list,
				// then planar, then anything in ColorConversion.supportedColorFormats. With a
				// preset format, only an exact match in the third loop succeeds. If a codec lists
				// [planar, semi-planar], semi-planar is chosen. A codec of the wrong direction
				// (encoder versus decoder) is passed over.
				if (isEncoder && encoder) {
					MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(ue.mimeType);
					for (int colorFormat : caps.colorFormats) {
						if ((ue.colorFormat == -1)
							&& (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
							ue.encoderName = codecName;
							ue.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
							AppMethodBeat.o(27107);
							return true;
						}
					}

					for (int colorFormat : caps.colorFormats) {
						if ((ue.colorFormat == -1)
							&& (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
							ue.encoderName = codecName;
							ue.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
							AppMethodBeat.o(27107);
							return true;
						}
					}

					for (int colorFormat : caps.colorFormats) {
						boolean cond = ((ue.colorFormat == -1) && ColorConversion.supportedColorFormats.contains(colorFormat)) || (colorFormat == ue.colorFormat);
						if (cond) {
							ue.encoderName = codecName;
							ue.colorFormat = colorFormat;
							Logger.e("HardwareCodec", "encoder type:" + ue.mimeType + ", " +
								"encoder:" + ue.encoderName + "(ColorSpace:" + ue.colorFormat + ")");
							Logger.e("HardwareCodec", "can create encoder type:" + ue.mimeType + ", " +
									"encoder:" + ue.encoderName + "(ColorSpace:" + ue.colorFormat + ")");
							AppMethodBeat.o(27107);
							return true;
						}
					}

				}
				else if (!isEncoder && !encoder) {
					// A decoder is accepted as soon as it supports the mime type, with no
					// capability check.
					ue.decoderName = codecName;
					Logger.e("HardwareCodec", "decoder type:" + ue.mimeType + ", "+
						"decoder:"+ue.decoderName);
					Logger.e("HardwareCodec", "can create decoder type:" + ue.mimeType + ", "+
							"decoder:"+ue.decoderName);
					AppMethodBeat.o(27107);
					return true;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		AppMethodBeat.o(27107);
		return false;
	}

	private void createDecoderEntries() {
		AppMethodBeat.i(27108);
		if (decoderFlags == 0 || !sdkSupported) {
			AppMethodBeat.o(27108);
			return;
		}

		CodecEntry[] ud = new CodecEntry[5];
		int count = 0;

		if ((decoderFlags & 1) > 0) {
			ud[0] = new CodecEntry();
			ud[0].mimeType = "video/avc";
			ud[0].profile = 2;
			ud[0].sourceType = 1;
			if (probeCodec(ud[0], false)) {
				count++;
			} else {
				decoderFlags &= (~1);
			}
		}

		// As in the encoder path, HEVC lands in slot 0 when no AVC decoder was recorded.
		if ((decoderFlags & 4) > 0) {
			ud[count] = new CodecEntry();
			ud[count].mimeType = "video/hevc";
			ud[count].profile = 5;
			ud[count].sourceType = 4;
			if (probeCodec(ud[count], false)) {
				count++;
			} else {
				decoderFlags &= (~4);
			}
		}

		// Holds only the decoders that probed successfully. It stays null if the method returned
		// early.
		decoders = new CodecEntry[count];
		for (int i = 0; i < count; i++)
			decoders[i] = ud[i];

		Logger.e("HardwareCodec", "decoder entries count="+count+",decoder cfg:" + decoderFlags);
		AppMethodBeat.o(27108);
	}
}
