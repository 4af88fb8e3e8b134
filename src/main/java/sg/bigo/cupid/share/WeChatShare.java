/*
 * Shares a web page or an image to a WeChat chat or timeline through the WeChat open SDK and
 * reports the result to a ShareListener. A share call checks the activity and params, creates and
 * registers the API object on first use, and checks that WeChat is installed. After a successful
 * sendReq it listens for a local broadcast carrying the result code. The receiver maps that code
 * to a listener callback and then calls release, which detaches the API, drops the listener and
 * params, and unregisters the receiver. params are null after release, so setParams must be called
 * again before another share.
 */
package sg.bigo.cupid.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import sg.bigo.common.BroadcastUtils;
import sg.bigo.cupid.share.ShareHelper.ShareParams;

public final class WeChatShare implements ShareChannel {
    private ShareParams params;
    /**
     * Created by the first share call and set back to null by release.
     */
    private IWXAPI api;

    protected ShareListener listener;
    /**
     * Reads error_code from the result broadcast. 200 is success and 1002 is cancel; 1005 and any
     * other value count as errors, including the default -1 when the extra is missing. A null
     * intent is ignored and leaves everything registered; every non-null intent ends in release.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            AppMethodBeat.i(49050);
            if (intent == null) {
                AppMethodBeat.o(49050);
                return;
            }
            int intExtra = intent.getIntExtra("error_code", -1);
            if (intExtra == 200) {
                if (WeChatShare.this.listener != null) {
                    WeChatShare.this.listener.onSuccess();
                }
            } else if (intExtra == 1005) {
                if (WeChatShare.this.listener != null) {
                    WeChatShare.this.listener.onError();
                }
            } else if (intExtra == 1002) {
                if (WeChatShare.this.listener != null) {
                    WeChatShare.this.listener.onCancel();
                }
            } else if (WeChatShare.this.listener != null) {
                WeChatShare.this.listener.onError();
            }
            WeChatShare.this.release();
            AppMethodBeat.o(49050);
        }
    };
    /**
     * true sends to a chat (scene 0), false to the timeline (scene 1).
     */
    private boolean toSession;

    public WeChatShare(boolean toSession) {
        AppMethodBeat.i(49051);
        this.toSession = toSession;
        AppMethodBeat.o(49051);
    }

    @Override
    public final void setParams(ShareParams shareParams) {
        this.params = shareParams;
    }

    /**
     * Calls detach on api, so it must only run after a share call has created api.
     */
    public final void release() {
        AppMethodBeat.i(49052);
        this.api.detach();
        this.listener = null;
        this.api = null;
        this.params = null;
        unregisterResultReceiver();
        AppMethodBeat.o(49052);
    }

    @Override
    public final void shareWebPage(Activity activity, ShareListener shareListener) {
        AppMethodBeat.i(49053);
        if (activity == null || activity.isFinishing()) {
            if (shareListener != null) {
                shareListener.onError();
            }
            AppMethodBeat.o(49053);
            return;
        }
        // A web-page share needs title, summary and targetUrl; bitmap is optional and only
        // supplies a thumbnail.
        if (this.params == null || this.params.title == null || this.params.summary == null || this.params.targetUrl == null) {
            if (shareListener != null) {
                shareListener.onError();
            }
            AppMethodBeat.o(49053);
            return;
        }
        // The API object is built once per instance and reused by later calls until release nulls
        // it.
        if (this.api == null) {
            this.api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
            this.api.registerApp("YOUR_WECHAT_APP_ID");
        }
        if (this.api.isWXAppInstalled()) {
            // The listener is kept only once WeChat is known to be installed; the earlier failures
            // notify the argument directly.
            this.listener = shareListener;
            WXWebpageObject wXWebpageObject = new WXWebpageObject();
            wXWebpageObject.webpageUrl = this.params.targetUrl;
            WXMediaMessage wXMediaMessage = new WXMediaMessage(wXWebpageObject);
            wXMediaMessage.title = this.params.title;
            wXMediaMessage.description = this.params.summary;
            // A thumbnail is attached only when the bitmap has pixel data. It is a 90x90 scaled
            // copy that compressToPngBytes recycles, unless scaling returned the original bitmap.
            if (this.params.bitmap != null && this.params.bitmap.getByteCount() > 0) {
                Bitmap createScaledBitmap = Bitmap.createScaledBitmap(this.params.bitmap, 90, 90, true);
                boolean isCopy = createScaledBitmap != this.params.bitmap;
                wXMediaMessage.thumbData = ShareUtils.compressToPngBytes(createScaledBitmap, isCopy);
                if (isCopy) {
                    createScaledBitmap.recycle();
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ShareUtils.createTransactionId("webPage");
            req.message = wXMediaMessage;
            req.scene = this.toSession ? 0 : 1;
            boolean sendReq = this.api.sendReq(req);
            new StringBuilder("download: mWeiXin shared").append(sendReq);
            // Only an accepted request starts listening for the result broadcast; a rejected one
            // reports onError at once.
            if (sendReq) {
                registerResultReceiver();
                AppMethodBeat.o(49053);
                return;
            }
            if (shareListener != null) {
                shareListener.onError();
            }
            AppMethodBeat.o(49053);
            return;
        }
        // WeChat is not installed: the caller gets onUnsupported, then release clears this
        // instance.
        if (shareListener != null) {
            shareListener.onUnsupported();
        }
        release();
        AppMethodBeat.o(49053);
    }

    @Override
    public final void shareImage(Activity activity, ShareListener shareListener) {
        AppMethodBeat.i(49054);
        if (activity == null || activity.isFinishing()) {
            if (shareListener != null) {
                shareListener.onError();
            }
            AppMethodBeat.o(49054);
            return;
        }
        // An image share needs only a bitmap; title and description are fixed strings below.
        if (this.params == null || this.params.bitmap == null) {
            if (shareListener != null) {
                shareListener.onError();
            }
            AppMethodBeat.o(49054);
            return;
        }
        if (this.api == null) {
            this.api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
            this.api.registerApp("YOUR_WECHAT_APP_ID");
        }
        if (this.api.isWXAppInstalled()) {
            this.listener = shareListener;
            // The full bitmap goes into the image object, so it must stay usable until the request
            // is sent.
            WXImageObject wXImageObject = new WXImageObject(this.params.bitmap);
            WXMediaMessage wXMediaMessage = new WXMediaMessage();
            wXMediaMessage.mediaObject = wXImageObject;
            Bitmap thumb = Bitmap.createScaledBitmap(this.params.bitmap, 90, 90, true);
            // Unlike the web-page path, a 90x90 PNG thumbnail is always made here. It is recycled
            // only when createScaledBitmap returned a separate copy; if the source is already
            // 90x90 and comes back unchanged, recycling it would ruin the image object.
            wXMediaMessage.thumbData = ShareUtils.compressToPngBytes(thumb, thumb != this.params.bitmap);
            wXMediaMessage.title = "title";
            wXMediaMessage.description = "description";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ShareUtils.createTransactionId("img");
            req.message = wXMediaMessage;
            req.scene = this.toSession ? 0 : 1;
            if (this.api.sendReq(req)) {
                registerResultReceiver();
                AppMethodBeat.o(49054);
                return;
            }
            if (shareListener != null) {
                shareListener.onError();
            }
            AppMethodBeat.o(49054);
            return;
        }
        if (shareListener != null) {
            shareListener.onUnsupported();
        }
        release();
        AppMethodBeat.o(49054);
    }

    /**
     * Unregisters first so that a second share on the same instance does not stack a second
     * registration on the first. An IllegalArgumentException from registering is printed and
     * swallowed, which leaves no receiver waiting for the result.
     */
    private void registerResultReceiver() {
        AppMethodBeat.i(49055);
        unregisterResultReceiver();
        try {
            BroadcastUtils.registerReceiver(this.resultReceiver, new IntentFilter("lib.share.wechat.result"));
            AppMethodBeat.o(49055);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            AppMethodBeat.o(49055);
        }
    }

    /**
     * Anything the unregister call throws is printed and ignored, so release and
     * registerResultReceiver can call it whether or not the receiver is registered.
     */
    private void unregisterResultReceiver() {
        AppMethodBeat.i(49056);
        try {
            BroadcastUtils.unregisterReceiver(this.resultReceiver);
            AppMethodBeat.o(49056);
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(49056);
        }
    }
}
