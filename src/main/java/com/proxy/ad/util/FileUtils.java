/*
 * Reads and writes whole files as bytes or strings, logging failures instead of throwing. Strings
 * use the platform default charset both ways, and a missing, unreadable or empty file reads as
 * null.
 */
package com.proxy.ad.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import sg.bigo.log.Log;

public class FileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();
    
    public static String readString(File file) {
        byte[] bytes = readBytes(file);
        return bytes == null ? null : new String(bytes);
    }
    
    public static void writeString(File file, String content) {
        // A null content writes nothing and leaves any existing file as it is.
        if (content != null)
            writeBytes(file, content.getBytes());
    }
    
    /**
     * Synchronized on the class so that two writes never interleave; FileOutputStream truncates
     * the file before writing.
     */
    private static synchronized void writeBytes(File file, byte[] bytes) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            output.write(bytes);
            // Forces the bytes to the storage device before the stream is closed.
            output.getFD().sync();
        } catch (Exception e) {
            Log.e(TAG, "write file " + file.getPath() + " failed", e);
        } finally {
            try {
                if (output != null) output.close();
            } catch (IOException ignored) {
            }
        }
    }
    
    private static byte[] readBytes(File file) {
        FileInputStream input = null;
        try {
            byte[] buffer = null;
            int size = (int) file.length();
            int read = 0;
            input = new FileInputStream(file);
            // Fall back to chunked reading when the size is unknown or the single read came up short
            if (size == 0 || (read = input.read(buffer = new byte[size])) != size) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                if (read > 0) output.write(buffer, 0, read);
                buffer = new byte[1024];
                for (; ; ) {
                    int len = input.read(buffer);
                    if (len == -1) break;
                    output.write(buffer, 0, len);
                }
                buffer = output.toByteArray();
                // An empty result returns null, so an empty file cannot be told apart from a
                // failed read.
                if (buffer.length == 0) return null;
            }
            return buffer;
        } catch (Exception e) {
            Log.e(TAG, "read file " + file.getPath() + " failed", e);
        } finally {
            try {
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }
}
