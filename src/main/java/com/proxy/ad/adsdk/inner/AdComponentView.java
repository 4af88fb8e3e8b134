/*
 * Frame layout that holds the current ad and sets a changed flag whenever a new ad is not judged
 * equal to the one it replaces; nothing in this class clears the flag once set.
 */
package com.proxy.ad.adsdk.inner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.proxy.ad.adsdk.Ad;
import com.proxy.ad.util.StringUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class AdComponentView extends FrameLayout {
    protected Ad nativeAd;
    protected boolean changed = false;

    public AdComponentView(Context context) {
        super(context);
    }

    public AdComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNativeAd(Ad nativeAd) {
        AppMethodBeat.i(26662);
        // && binds tighter than ||, so matching "admob" or "googleadx" names count as equal
        // whatever the creative type, while "facebook" needs creative type 1 on both ads; e.g.
        // facebook ads of types 1 and 2 give false and set changed. A null old or new ad is never
        // equal.
        boolean isEqual = this.nativeAd != null &&
                nativeAd != null &&
                StringUtils.isNotEmpty(nativeAd.adnName()) &&
                nativeAd.adnName().equals(this.nativeAd.adnName()) &&
                ("admob".equals(nativeAd.adnName()) ||
                        "googleadx".equals(nativeAd.adnName()) ||
                        "facebook".equals(nativeAd.adnName())
                        && nativeAd.adCreativeType() != 0
                        && this.nativeAd.adCreativeType() == nativeAd.adCreativeType()
                        && nativeAd.adCreativeType() == 1);
        if (!isEqual) {
            changed = true;
        }

        this.nativeAd = nativeAd;
        AppMethodBeat.o(26662);
    }
}
