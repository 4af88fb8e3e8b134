/*
 * Groups a LocalPlayerJniProxy, created at construction, with audio-focus and controller
 * references that the constructor leaves null. PlayerStats.parse decodes a little-endian binary
 * statistics record field by field in a fixed order. Its variable-length sections are read by the
 * nested block classes from the same ByteBuffer, so each one advances the position the next field
 * reads from. A record too short for its declared contents makes parse return null.
 * PlayerStatusListener is the interface that LocalPlayerJniProxy calls with status changes and
 * parsed statistics.
 */
package com.lorlator.mobile.localplayer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LocalPlayerSession {

    public LocalPlayerJniProxy proxy;
    public AudioFocusManager audioFocusManager;
    /**
     * audioFocusManager and controller are not assigned by the constructor and start as null.
     */
    public LocalPlayerController controller;

    public LocalPlayerSession() {
        proxy = new LocalPlayerJniProxy();
    }

    public static final class PlayerStats {
        public int audioBlockSize;
        public int videoBlockSize;
        /**
         * Not read from the record; parse derives it from the third int and audioBlockSize.
         */
        public byte progress; // 百分比(0-100)
        public byte downloadRate;
        public short videoFrameRate;
        public short videoWidth;
        public int codecFlags;
        public byte audioCodec;
        public short sampleRate;
        public short channelCount;
        public int bufferSizeMs;
        public int cacheCount;
        public int cacheMissCount;
        public int blockEmptyCount;
        public int seekCount;
        public int renderTimeMs;
        public int dropFrameCount;
        public int lostPacketCount;
        public int lossRatio;
        public int jitterMs;
        public byte rttMs;
        public byte stallRate;
        public short receiveBitrate;
        public short sendBitrate;
        public int firstFrameTimeMs;
        public int firstBFrameTimeMs;
        public int bufferDurationMs;
        public int bufferedMs;
        public int renderTimeoutFrames;
        public int networkThresholdMs;
        public byte tipType;
        public IntTripleArrays tsStats;
        public ShortArrayBlock breakpoints;
        public int firmwareFlags;

        public int cpuLevel;
        public byte extraFlag;
        public int maxBandwidth;
        public int micBandwidth;
        public int externalInfo;
        public IntArrayBlock extraStats;
        public short qualityLevel;
        public short[] qualitySamples;

        /**
         * Each relative get advances the position, so the reads must follow the record layout
         * exactly; one reordered or missing read shifts every later field. Little-endian order is
         * set explicitly because a wrapped ByteBuffer is big-endian by default.
         */
        static PlayerStats parse(byte[] buf) {
            PlayerStats pss = new PlayerStats();
            try {
                ByteBuffer bb = ByteBuffer.wrap(buf);
                bb.order(ByteOrder.LITTLE_ENDIAN);

                pss.audioBlockSize = bb.getInt();
                pss.videoBlockSize = bb.getInt();
                // Kept in a local variable and used only for the progress calculation at the end.
                int played = bb.getInt();
                pss.downloadRate = bb.get();
                pss.videoFrameRate = bb.getShort();
                pss.videoWidth = bb.getShort();
                pss.codecFlags = bb.getInt();
                pss.audioCodec = bb.get();
                pss.sampleRate = bb.getShort();
                pss.channelCount = bb.getShort();
                pss.bufferSizeMs = bb.getInt();
                pss.cacheCount = bb.getInt();
                pss.cacheMissCount = bb.getInt();
                pss.blockEmptyCount = bb.getInt();
                pss.seekCount = bb.getInt();
                pss.renderTimeMs = bb.getInt();
                pss.dropFrameCount = bb.getInt();
                pss.lostPacketCount = bb.getInt();
                pss.lossRatio = bb.getInt();
                pss.jitterMs = bb.getInt();
                pss.rttMs = bb.get();
                pss.stallRate = bb.get();
                pss.receiveBitrate = bb.getShort();
                pss.sendBitrate = bb.getShort();
                pss.firstFrameTimeMs = bb.getInt();
                pss.firstBFrameTimeMs = bb.getInt();
                pss.bufferDurationMs = bb.getInt();
                pss.bufferedMs = bb.getInt();
                pss.renderTimeoutFrames = bb.getInt();
                pss.networkThresholdMs = bb.getInt();
                pss.tipType = bb.get();
                // Consumes a 2-byte count followed by count triples of ints, which is 2 + 12 ×
                // count bytes; for example, 3 entries take 38 bytes.
                pss.tsStats = new IntTripleArrays(bb);
                // Consumes a 2-byte count followed by count shorts, which is 2 + 2 × count bytes.
                pss.breakpoints = new ShortArrayBlock(bb);
                pss.firmwareFlags = bb.getInt();
                pss.cpuLevel = bb.getInt();
                pss.extraFlag = bb.get();
                pss.maxBandwidth = bb.getInt();
                pss.micBandwidth = bb.getInt();
                pss.externalInfo = bb.getInt();

                // bit 16 of the codec flags marks an extra stats block
                if (1 == (pss.codecFlags >> 16 & 1)) {
                    // When this block is present, it always takes exactly 24 bytes.
                    pss.extraStats = new IntArrayBlock(bb);
                } else {
                    pss.extraStats = null;
                }
                pss.qualityLevel = bb.getShort();
                // The count is a signed byte, so from 1 to 127 samples can be read; zero or a
                // negative value leaves qualitySamples null and reads nothing more.
                byte sampleCount = bb.get();
                if (sampleCount > 0) {
                    pss.qualitySamples = new short[sampleCount];
                    for (int ii = 0; ii < sampleCount; ii++) {
                        pss.qualitySamples[ii] = bb.getShort();
                    }
                } else {
                    pss.qualitySamples = null;
                }

                // For example, played = 30 and audioBlockSize = 120 give 3000 / 120 = 25. A zero
                // or negative audioBlockSize yields 0 and avoids dividing by zero. The byte cast
                // keeps only the low 8 bits.
                pss.progress = (byte) ((pss.audioBlockSize > 0) ? (played * 100 / pss.audioBlockSize) : 0);

            } catch (IndexOutOfBoundsException | BufferUnderflowException e) {
                // Only short reads and index errors are caught; the stack trace goes to stderr,
                // and null tells reportStatCallback to drop the record.
                e.printStackTrace();
                return null;
            }
            return pss;
        }
    }

    public static final class ShortArrayBlock {
        public short count;
        public short[] entries;

        /**
         * The count is read as a signed short, so zero or a negative value leaves entries null and
         * consumes no further bytes.
         */
        ShortArrayBlock(ByteBuffer buffer) {
            count = buffer.getShort();
            if (count > 0) {
                entries = new short[count];
                for (int i = 0; i < count; ++ i) {
                    entries[i] = buffer.getShort();
                }
            }
        }

    }

    public static final class IntTripleArrays {
        public int count;
        public int[] offsets;
        public int[] sizes;
        public int[] durations;
        IntTripleArrays(ByteBuffer buffer) {
            // Stored as an int but read from 2 bytes with sign extension; a count of zero or below
            // leaves all three arrays null.
            count = buffer.getShort();
            if (count > 0) {
                offsets = new int[count];
                sizes = new int[count];
                durations = new int[count];
                for (int i = 0; i < count; ++i) {
                    offsets[i] = buffer.getInt();
                    sizes[i] = buffer.getInt();
                    durations[i] = buffer.getInt();
                }
            }
        }
    }

    public static final class IntArrayBlock {
        public int count;
        public int[] values;
        IntArrayBlock(ByteBuffer buffer) {
            // The size is fixed at six values regardless of the data, so every read consumes
            // exactly 24 bytes.
            count = 6;
            values = new int[count];
            values[0] = buffer.getInt();
            values[1] = buffer.getInt();
            values[2] = buffer.getInt();
            values[3] = buffer.getInt();
            values[4] = buffer.getInt();
            values[5] = buffer.getInt();
        }
    }

    /**
     * onPlayStatus receives every status except 1, which LocalPlayerJniProxy sends only to its
     * DecodeCallback.
     */
    public interface PlayerStatusListener {
        void onPlayStatus(int sessionId, int status, int param);
        void onStats(int sessionId, PlayerStats stats);
    }


}
