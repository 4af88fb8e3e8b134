/*
 * Turns a string into a digit string built from its MD5 digest, and returns the input unchanged if
 * the MD5 algorithm is unavailable.
 */
package com.example.flutter_libapm.resource;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Md5Util {
    public static String md5(String source) {
        AppMethodBeat.i(36262);

        String md5Str;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest depends on it; a null
            // source throws NullPointerException here.
            md.update(source.getBytes());
            byte[] b = md.digest();
            StringBuffer buffer = new StringBuffer();

            // Each digest byte is appended as its signed decimal value
            for (int i = 0; i < b.length; ++i) {
                // Bytes are not padded or hex-encoded, so the length varies: bytes -16 and 5 give
                // "-165".
                buffer.append(b[i]);
            }

            md5Str = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            AppMethodBeat.o(36262);
            return source;
        }
        AppMethodBeat.o(36262);

        return md5Str;
    }
}
