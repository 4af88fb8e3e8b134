/*
 * Stand-in for Walle's ChannelReader (com.meituan.android.walle, served by no registry). A channelled APK
 * carries a JSON object of strings ({"channel": ..., other entries}) under the id 0x71777777 in its APK
 * Signing Block, the block that lies just before the zip's central directory and ends with the magic
 * "APK Sig Block 42". getMap reads that object back.
 */
package com.meituan.android.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ChannelReader {
    static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    private ChannelReader() {
    }

    /** The channel entries of the APK; null when it has no signing block or no channel entry, or can't be read. */
    public static Map<String, String> getMap(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            String json = readChannelJson(file);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    private static String readChannelJson(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < 22) {
            return null;
        }
        // the end-of-central-directory record: 22 bytes and a comment of at most 65535
        int tail = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer end = read(file, length - tail, tail);
        int eocd = -1;
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == EOCD_SIGNATURE) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        long centralDirectory = end.getInt(eocd + 16) & 0xffffffffL;
        if (centralDirectory < 32) {
            return null;
        }
        ByteBuffer footer = read(file, centralDirectory - 24, 24);
        for (int i = 0; i < MAGIC.length; i++) {
            if (footer.get(8 + i) != MAGIC[i]) {
                return null;
            }
        }
        long blockSize = footer.getLong(0);
        long start = centralDirectory - blockSize - 8;
        if (blockSize < 24 || start < 0 || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        // after the leading size: id-value pairs, each with a 64-bit length (id and value) and a 32-bit id
        ByteBuffer pairs = read(file, start + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            if (pairLength < 4 || pairLength > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            byte[] value = new byte[(int) pairLength - 4];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
