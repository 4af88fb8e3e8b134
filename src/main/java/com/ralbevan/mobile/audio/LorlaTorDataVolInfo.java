package com.ralbevan.mobile.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The volume settings, kept in LorlaTorData as little-endian ints so they outlive one session. */
public final class LorlaTorDataVolInfo {
    static final String KEY = "audio_volume_info";

    /** Fills values from the saved ones; values past what was saved stay as they are. */
    public void loadObject(int[] values) {
        byte[] saved = LorlaTorData.inst().get(KEY);
        if (saved == null || values == null) {
            return;
        }
        ByteBuffer bb = ByteBuffer.wrap(saved).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < values.length && bb.remaining() >= 4; i++) {
            values[i] = bb.getInt();
        }
    }

    public void saveObject(int[] values) {
        if (values == null) {
            return;
        }
        ByteBuffer bb = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            bb.putInt(v);
        }
        LorlaTorData.inst().put(KEY, bb.array());
    }
}
