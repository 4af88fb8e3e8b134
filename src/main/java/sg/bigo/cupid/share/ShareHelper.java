/*
 * Entry point for sharing. It picks a WeChat or QQ channel from a channel code, hands it the
 * ShareParams and starts either an image share or a web-page share. shareWithListener returns true
 * once a share is dispatched; the outcome arrives later through the listener, and share2 uses a
 * default listener that only shows a toast. onActivityResult must be called from the hosting
 * activity's result callback so that a pending QQ share gets its result and is cleared.
 */
package sg.bigo.cupid.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.tauth.Tencent;

import sg.bigo.common.ToastUtils;
import sg.bigo.log.Log;

public final class ShareHelper {
    private static final String TAG = ShareHelper.class.getSimpleName();
    /**
     * Only share2 uses this listener; each callback shows a fixed short toast (duration 0) and
     * keeps no state.
     */
    private static ShareListener defaultListener = new ShareListener() {
        @Override
        public final void onSuccess() {
            AppMethodBeat.i(49034);
            ToastUtils.show("分享成功", 0);
            AppMethodBeat.o(49034);
        }

        @Override
        public final void onError() {
            AppMethodBeat.i(49035);
            ToastUtils.show("分享出现错误", 0);
            AppMethodBeat.o(49035);
        }

        @Override
        public final void onCancel() {
            AppMethodBeat.i(49036);
            ToastUtils.show("分享取消", 0);
            AppMethodBeat.o(49036);
        }

        @Override
        public final void onUnsupported() {
            AppMethodBeat.i(49037);
            ToastUtils.show("未安装对应客户端", 0);
            AppMethodBeat.o(49037);
        }
    };

    /**
     * Content for one share, filled through chained setters and read directly by the channels in
     * this package. WeChat reads bitmap, title, summary and targetUrl; QQ reads imageUrl, title,
     * summary, targetUrl, imageLocalPath and appName, which has a fixed default. reqType has no
     * setter and is written by QqShare during a share.
     */
    public static final class ShareParams {
        String appName = "Cupid";
        Bitmap bitmap;
        String imageLocalPath;
        String imageUrl;
        int reqType;
        private String tag;
        String summary;
        String targetUrl;
        String title;

        public final ShareParams setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public final ShareParams setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public final ShareParams setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public final ShareParams setImageLocalPath(String imageLocalPath) {
            this.imageLocalPath = imageLocalPath;
            return this;
        }

        public final ShareParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public final ShareParams setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public final ShareParams setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }
    }

    private ShareHelper() {
    }

    /**
     * The checks run in this order, and each failure logs and returns false without calling the
     * listener: a finishing or destroyed activity; a null params, channel or shareType; an unknown
     * channel; an unknown shareType. For example, channel "5" with shareType "2" builds
     * QqShare(false) and calls shareImage, which publishes to Qzone, while channel "3" returns
     * false.
     */
    public static boolean shareWithListener(Activity activity, ShareParams shareParams, ShareListener shareListener, String channel, String shareType) {
        AppMethodBeat.i(49038);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.e(TAG, "share() return for activity");
            AppMethodBeat.o(49038);
            return false;
        } else if (shareParams == null || channel == null || shareType == null) {
            Log.e(TAG, "share() return for params");
            AppMethodBeat.o(49038);
            return false;
        } else {
            ShareChannel shareChannel = null;
            if (shareParams != null) {
                // "1"/"2": WeChat timeline/session, "4"/"5": QQ/Qzone
                switch (channel) {
                    case "1":
                        shareChannel = new WeChatShare(false);
                        shareChannel.setParams(shareParams);
                        break;
                    case "2":
                        shareChannel = new WeChatShare(true);
                        shareChannel.setParams(shareParams);
                        break;
                    case "4":
                        shareChannel = new QqShare(true);
                        shareChannel.setParams(shareParams);
                        break;
                    case "5":
                        shareChannel = new QqShare(false);
                        shareChannel.setParams(shareParams);
                        break;
                    default:
                        break;
                }
            }
            if (shareChannel == null) {
                Log.e(TAG, "share() return for iShare");
                AppMethodBeat.o(49038);
                return false;
            } else if ("2".equals(shareType)) {
                Log.i(TAG, "share() share image shareChannel: " + channel);
                shareChannel.shareImage(activity, shareListener);
                AppMethodBeat.o(49038);
                return true;
            } else if ("1".equals(shareType)) {
                Log.i(TAG, "share() share mutlitext shareChannel: " + channel);
                shareChannel.shareWebPage(activity, shareListener);
                AppMethodBeat.o(49038);
                return true;
            } else {
                Log.e(TAG, "share() return for shareType");
                AppMethodBeat.o(49038);
                return false;
            }
        }
    }

    /**
     * Same as shareWithListener, but with the toast-only default listener.
     */
    public static boolean share2(Activity activity, ShareParams shareParams, String channel, String shareType) {
        AppMethodBeat.i(49039);
        boolean shareWithListener = shareWithListener(activity, shareParams, defaultListener, channel, shareType);
        AppMethodBeat.o(49039);
        return shareWithListener;
    }

    /**
     * Does nothing unless a QQ share is pending. The SDK parses the result and calls back into the
     * instance, which notifies its listener; clearState follows for any request code.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppMethodBeat.i(49040);
        if (QqShare.getInstance() != null) {
            QqShare instance = QqShare.getInstance();
            Tencent.onActivityResultData(requestCode, resultCode, intent, instance);
            instance.clearState();
        }
        AppMethodBeat.o(49040);
    }
}
