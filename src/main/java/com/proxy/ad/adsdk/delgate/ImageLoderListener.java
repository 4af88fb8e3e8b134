package com.proxy.ad.adsdk.delgate;

import android.graphics.Bitmap;

/**
 * Gets the bitmap that an ImageLoadDelegator loaded, or the error code of a failed load.
 */
public interface ImageLoderListener {
    void onImageLoadSuccess(Bitmap bitmap);

    void onImageLoadFailed(int errorCode);
}
