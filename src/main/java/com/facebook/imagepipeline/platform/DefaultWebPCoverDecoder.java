/*
 * Decodes a WebP cover bitmap and measures the first frame's byte length through WebpBitmapFactory
 * when one can be loaded; null or empty input, or no factory, gives null or -1.
 */
package com.facebook.imagepipeline.platform;

import android.graphics.Bitmap;

import com.facebook.common.webp.WebpBitmapFactory;
import com.facebook.common.webp.WebpSupportStatus;

public class DefaultWebPCoverDecoder implements WebPCoverDecoder {
    @Override
    public Bitmap doDecode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap ret = null;
        final WebpBitmapFactory factory = WebpSupportStatus.loadWebpBitmapFactoryIfExists();
        if (factory != null) {
            ret = factory.decodeWebPCover(data, data.length);
        }
        return ret;
    }

    @Override
    public int decodeWebPCoverSize(byte[] data) {
        if (data == null || data.length == 0) {
            return -1;
        }
        final WebpBitmapFactory factory = WebpSupportStatus.loadWebpBitmapFactoryIfExists();
        if (factory != null) {
            // The parser passes this length to WebPCoverOptions.increase after a failed decode.
            return factory.getFirstWebPCoverLength(data, data.length);
        }
        return -1;
    }

}
