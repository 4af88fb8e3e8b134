/*
 * Adds dislike handling to the express-ad proxy inherited from TTExpressAdProxy; binding the video
 * controller does nothing here. Once an ad is received, a listener on the express view finds the
 * hosting Activity each time the view is attached. It calls bindDislike again only when that
 * Activity differs from the last one bound. The Activity is held weakly between attaches. Choosing
 * a dislike option removes the express view through AdImpressionTracker.
 */
package com.proxy.ad.proxytoutiao;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.adsdk.activity.ActivityTracker;
import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.utils.AdImpressionTracker;
import com.proxy.ad.log.AdLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class TTNativeExpressAdProxy extends TTExpressAdProxy {

    private static final String TAG = TTNativeExpressAdProxy.class.getSimpleName();

    public TTNativeExpressAdProxy(Context context, AdRequest adRequest, AdProxyConfig adProxyConfig) {
        super(context, adRequest, adProxyConfig);
    }

    @Override
    protected void bindVideoController(final TTNativeExpressAd ttNativeExpressAd) {
        // Do nothing
    }

    /**
     * A reuse call returns without registering anything, whatever the filter words are. A fresh
     * bind needs a non-null Activity, because the SDK dislike callback is attached to it.
     */
    @Override
    protected void bindDislike(final Activity activity, final TTNativeExpressAd ttNativeExpressAd,
                               boolean isReuse) {

        if (isReuse) {
            List<FilterWord> words = ttNativeExpressAd.getFilterWords();
            if (words != null && !words.isEmpty()) {
                return;
            }

            return;
        }

        if (activity == null) {
            AdLog.error(TAG, "Unable to set dislike in tt native express without activity context");
        } else {
            // Choosing any dislike option passes the express view, if present, to
            // AdImpressionTracker.removeFromParent; cancelling does nothing.
            ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s) {
                    if (mExpressView != null) {
                        AdImpressionTracker.removeFromParent(mExpressView);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    @Override
    public void handleAdReceived(boolean isBuy) {
        // The base handling runs first, and the attach listener is only added when mExpressView is
        // non-null after it.
        super.handleAdReceived(isBuy);

        if (mExpressView != null) {
            mExpressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                // A weak reference lets a finished Activity be collected while the listener still
                // lives on the view.
                WeakReference<Activity> mBindActivity;

                @Override
                public void onViewAttachedToWindow(View v) {
                    if (v.getParent() instanceof ViewGroup) {
                        // The parent's context is used directly when it is an Activity; otherwise
                        // the tracker's current Activity is used, which may be null.
                        Context context = ((ViewGroup) v.getParent()).getContext();
                        Activity currentActivity = null;
                        if (context instanceof Activity) {
                            currentActivity = (Activity) context;
                        } else {
                            ActivityTracker tracker = ActivityTracker.getInstance();
                            currentActivity = (tracker.currentActivity == null)
                                    ? null : tracker.currentActivity.get();
                        }

                        Activity pastActivity = (mBindActivity == null) ? null : mBindActivity.get();

                        // The same Activity as last time, including both being null, skips
                        // rebinding so repeated attaches in one screen register the callback once.
                        if (currentActivity == pastActivity) {
                            return;
                        }

                        mBindActivity = new WeakReference<>(currentActivity);

                        // Passes isReuse false so a callback is actually registered, and uses
                        // mTTAd from the base proxy.
                        bindDislike(currentActivity, mTTAd, false);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }
    }

    /**
     * Returns null for a null view or a parent that is not a ViewGroup. Otherwise it unwraps
     * ContextWrapper base contexts looking for an Activity, and returns it only if it is found in
     * fewer than five unwraps.
     */
    private Activity getActivityContextFromView (View v) {
        if (v == null) {
            return null;
        }

        if (v.getParent() instanceof  ViewGroup) {
            ViewGroup parent = (ViewGroup) v.getParent();
            Context context = parent.getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                int nested = 0; // Only nested 5 levels
                while ((nested < 5) && !(context instanceof Activity)) {
                    context = ((ContextWrapper)context).getBaseContext();
                    ++nested;
                }

                return (nested < 5) ? (Activity) context : null;
            }
        } else {
            return null;
        }
    }
}
