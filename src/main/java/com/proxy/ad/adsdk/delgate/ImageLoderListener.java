package com.proxy.ad.adsdk.delgate;

import android.graphics.Bitmap;

/**
 * Gets the bitmap that an ImageLoadDelegator loaded.
 */
public interface ImageLoderListener {
    void onImageLoadSuccess(Bitmap bitmap);
}
