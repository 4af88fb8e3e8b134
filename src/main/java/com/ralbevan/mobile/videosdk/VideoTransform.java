/*
 * Static wrappers that pass raw YUV and RGBA frame buffers, with their sizes, to native routines
 * for format conversion, mirroring, flipping and scaling. Each wrapper forwards its arguments
 * unchanged, so buffer lengths and layouts must match what the native side expects.
 */
package com.ralbevan.mobile.videosdk;

public class VideoTransform {
    /**
     * The void wrappers that take a single buffer return nothing, so any result is written back
     * into data itself.
     */
    public static void mirrorYv12(byte[] data, int width, int height) {
        nativeConvertMirroredImageYv12(data, width, height);
    }

    public static void flipUpsideDown(byte[] data, int width, int height) {
        nativeUpsideDownYv12(data, width, height);
    }

    public static void nv21ToYuv420p(byte[] data, int width, int height) {
        nativeConvertNv21toYuv420p(data, width, height);
    }

    public static void yuv420pToNv21(byte[] data, int width, int height) {
        nativeConvertYuv420ptoNv21(data, width, height);
    }

    /**
     * Converts from src into dst; flag and mode are passed through unchanged.
     */
    public static void convertRgbaTo420p(byte[] src, byte[] dst, int width, int height, boolean flag, int mode) {
        nativeConvertYuvRGBAto420p(src, dst, width, height, flag, mode);
    }

    /**
     * Returns the native call's boolean result unchanged.
     */
    public static boolean scaleYuv420p(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        return nativeScaleYuv420p(src, srcWidth, srcHeight, dst, dstWidth, dstHeight);
    }

    private static native void nativeConvertYv12toNv21(byte[] var0, int var1, int var2);

    private static native void nativeConvertNv21toYuv420p(byte[] var0, int var1, int var2);

    private static native void nativeConvertYuv420ptoNv21(byte[] var0, int var1, int var2);

    private static native void nativeConvertYuvRGBAto420p(byte[] var0, byte[] var1, int var2, int var3, boolean var4, int var5);

    private static native void nativeConvertMirroredImageYv12(byte[] var0, int var1, int var2);

    private static native void nativeUpsideDownYv12(byte[] var0, int var1, int var2);

    private static native boolean nativeScaleYuv420p(byte[] var0, int var1, int var2, byte[] var3, int var4, int var5);

    /**
     * Declared public, so callers reach this native routine directly, with no wrapper.
     */
    public static native void scale(byte[] var0, int var1, int var2, int var3, int var4, byte[] var5, int var6, int var7);
}
