/*
 * Builds the pipeline cache key for a blurred bitmap from the source uri plus its blur settings,
 * so one image blurred two different ways gets two cache entries. Equality and hashing both use
 * the uri and the setting. Setting equality ignores the strategy, so settings that differ only in
 * strategy share a key. Each method is wrapped in an AppMethodBeat i/o pair, and every return path
 * closes its pair first.
 */
package com.facebook.drawee.view.bigo.blur;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.util.HashCodeUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Cache key for a blurred image, built from the source uri and the blur settings.
 */
public class BigoBlurCacheKey implements CacheKey {
    private final BigoBlurSetting mSetting;
    private final Uri mUri;

    public BigoBlurCacheKey(Uri uri, BigoBlurSetting blurSetting) {
        mSetting = blurSetting;
        mUri = uri;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(23126);
        // Relies on BigoBlurSetting.toString, which leaves out image scale and strategy, so two
        // unequal keys can print the same.
        String by = mUri.toString() + mSetting.toString();
        AppMethodBeat.o(23126);
        return by;
    }

    @Override
    public boolean equals(Object o) {
        AppMethodBeat.i(23127);
        if (o == this) {
            AppMethodBeat.o(23127);
            return true;
        } else if (!BigoBlurCacheKey.class.isInstance(o)) {
            AppMethodBeat.o(23127);
            return false;
        } else {
            BigoBlurCacheKey key = (BigoBlurCacheKey)o;
            if (key.mUri.equals(this.mUri) && key.mSetting.equals(this.mSetting)) {
                AppMethodBeat.o(23127);
                return true;
            } else {
                AppMethodBeat.o(23127);
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(23128);
        // Hashes the same two fields that equals compares, so keys that are equal always hash
        // alike.
        int by = HashCodeUtil.hashCode(mUri, mSetting);
        AppMethodBeat.o(23128);
        return by;
    }

    @Override
    public boolean containsUri(Uri uri) {
        AppMethodBeat.i(23129);
        // This is a substring test, not equality: a key for "img/a.jpg?w=2" matches the uri
        // "img/a.jpg".
        boolean by = this.getUriString().contains(uri.toString());
        AppMethodBeat.o(23129);
        return by;
    }

    @Override
    public String getUriString() {
        AppMethodBeat.i(23130);
        String by = mUri.toString();
        AppMethodBeat.o(23130);
        return by;
    }
}
