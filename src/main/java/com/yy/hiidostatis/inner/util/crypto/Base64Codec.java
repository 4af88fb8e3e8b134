/*
 * Implements standard Base64 with the A–Z, a–z, 0–9, '+', '/' alphabet and '=' padding.
 * encodeBase64 emits four characters for each full three-byte group, then writes a one- or
 * two-byte tail with padding, and it never inserts line breaks. decodeBase64 gathers into an
 * in-memory stream what decodeBase64Into writes. decodeBase64Into reads four-character groups,
 * skips whitespace only before each group, and stops at the first '=' in a third or fourth
 * position.
 */
package com.yy.hiidostatis.inner.util.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64编解码
 */
public final class Base64Codec {
    /** 编码表 */
    private static final char[] alphabet = ("ABCDEFGHIJKLMNOPQRSTUVWXYZa" +
            "bcdefghijklmnopqrstuvwxyz0123456789+/").toCharArray();

    public static String encodeBase64(byte[] data) {
        int i = 0;
        int heapLength = data.length;
        StringBuffer out = new StringBuffer((heapLength * 3) / 2);
        int length = heapLength;
        int lineCount = 0;
        // end is the last index where a full group can start; a length of 7 gives an end of 4, so
        // groups at 0 and 3 run and i finishes at 6.
        int end = length - 3;

        // encode three bytes at a time
        while (i <= end) {
            // convert three 8 bit bytes to four 6 bit characters
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 0x0ff) << 8)
                    | (((int) data[i + 2]) & 0x0ff);

            // Note: What's being accomplished here is that the 24 bits
            // are being
            // broken up into four 6 bit numbers, each
            // number being
            // expressed here in its character form for
            // return as a
            // string.

            out.append(alphabet[(d >> 18) & 63]);
            out.append(alphabet[(d >> 12) & 63]);
            out.append(alphabet[(d >> 6) & 63]);
            out.append(alphabet[d & 63]);

            i += 3;

            if (lineCount++ >= 14) {
                lineCount = 0;
            }
        }

        // After the loop, i is length, length-1 or length-2; 5 bytes leave i=3, which is length-2,
        // so three characters and one '=' follow, while an empty array yields "".
        if (i == (length + 0 - 2)) {
            // Two data bytes remain: turn them into three
            // 6-bit chunks and one byte of padding.
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 0x0ff) << 8);

            out.append(alphabet[(d >> 18) & 63]);
            out.append(alphabet[(d >> 12) & 63]);
            out.append(alphabet[(d >> 6) & 63]);

            out.append("=");
        } else if (i == (length + 0 - 1)) {
            // One data byte remains: turn it into two
            // 6-bit chunks and two bytes of padding.
            int d = (((int) data[i]) & 0x0ff) << 16;

            out.append(alphabet[(d >> 18) & 63]);
            out.append(alphabet[(d >> 12) & 63]);

            out.append("==");
        }

        return out.toString();
    }

    /**
     * 将编码转换为有效的字符所代表的编码
     */
    private static int decodeChar(char ch) {
        // Returns the 6-bit index of a character; '=' counts as 0, so padded positions add nothing
        // to the group, and any other character outside the alphabet throws RuntimeException,
        // including a space inside a group.
        if ('A' <= ch && ch <= 'Z') {
            return ch - 'A';
        } else if ('a' <= ch && ch <= 'z') {
            return ch - 'a' + 26;
        } else if ('0' <= ch && ch <= '9') {
            return ch - '0' + 26 + 26;
        } else {
            switch (ch) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    // 效验时当作'A'对待
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + ch);
            }
        }
    }

    /**
     * 解码
     */
    public static byte[] decodeBase64(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeBase64Into(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err
                    .println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    /**
     * 解码
     */
    private static void decodeBase64Into(String base64Data, OutputStream bos)
            throws IOException {
        int len = base64Data.length();
        int position = 0;
        int endPosition = len;

        while (true) {
            // skip the whitespace
            while (position < endPosition && base64Data.charAt(position) <= ' ') {
                position++;
            }

            if (position == endPosition) {
                break;
            }

            // Four characters are read with no length check, so a trailing group of fewer than
            // four throws StringIndexOutOfBoundsException; for "TWE=", T=19, W=22, E=4 and '='=0
            // sum to 5071104, which gives bytes 77 and 97, that is "Ma".
            int decode = decodeChar(base64Data.charAt(position)) << 18;
            decode += decodeChar(base64Data.charAt(position + 1)) << 12;
            decode += decodeChar(base64Data.charAt(position + 2)) << 6;
            decode += decodeChar(base64Data.charAt(position + 3));
            bos.write((decode >> 16) & 255);
            // A '=' in the third position leaves one byte and a '=' in the fourth leaves two; in
            // both cases anything after the group is never read.
            if (base64Data.charAt(position + 2) == '=') {
                break;
            }
            bos.write((decode >> 8) & 255);
            if (base64Data.charAt(position + 3) == '=') {
                break;
            }
            bos.write(decode & 255);
            position += 4;
        }
    }
}
