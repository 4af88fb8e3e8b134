/*
 * Holds how many leading bytes to try for a WebP first-frame (cover) decode and whether that count
 * may grow; when a decode fails, increase raises the count.
 */
package com.facebook.imagepipeline.common;

public class WebPCoverOptions {


    private static final int DEFAULT_DECODE = 10240;
    private static final int FACTOR_INCREASE = 2;


    public int coverLength = -1;

    public final boolean enableIncrease;
    public final boolean enableAutoCrease;

    /**
     * @param enable 是否开启WebP首帧解码功能
     */
    public WebPCoverOptions(boolean enable) {
        if (enable) {
            coverLength = DEFAULT_DECODE;
            enableIncrease = true;
            enableAutoCrease = true;
        }else {
            enableIncrease = false;
            enableAutoCrease = false;
        }
    }

    public WebPCoverOptions(int coverLength) {
        /**
         * coverLength有值，则说明是指定模式
         */
        this.coverLength = coverLength;
        enableIncrease = true;
        enableAutoCrease = false;
    }


    public void increase(int webPCoverSize) {
        if (!enableIncrease) {
            return;
        }
        // A reported size larger than the current length replaces it; otherwise the length
        // doubles, e.g. the default 10240 with a reported -1 becomes 20480.
        if (webPCoverSize > coverLength) {
            coverLength = webPCoverSize;
        } else {
            coverLength = FACTOR_INCREASE * coverLength;
        }
    }
}
