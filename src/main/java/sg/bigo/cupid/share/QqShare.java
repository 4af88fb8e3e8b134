/*
 * Shares a web page or a local image to QQ or Qzone through the QQ SDK and relays the SDK's result
 * to a ShareListener. A share call first checks the activity and params, then checks SSO support,
 * and only then stores itself in the static instance and keeps the listener before handing a
 * Bundle to the SDK. The result comes back when ShareHelper.onActivityResult passes the activity
 * result to the SDK with that instance as IUiListener. The instance forwards onComplete, onError
 * or onCancel to the listener, and clearState then drops the listener, the params and the static
 * reference.
 */
package sg.bigo.cupid.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import sg.bigo.cupid.share.ShareHelper.ShareParams;

public final class QqShare implements ShareChannel, IUiListener {

    /**
     * The channel awaiting an SDK result, read by ShareHelper.onActivityResult; volatile, so each
     * thread sees the latest share call's write. clearState resets it to null.
     */
    private static volatile QqShare instance;

    /**
     * true targets QQ; false targets Qzone, which adds cflag to web-page shares and sends image
     * shares through publishToQzone.
     */
    private boolean toQq;
    protected ShareParams params;

    protected ShareListener listener;

    public QqShare(boolean toQq) {
        this.toQq = toQq;
    }

    @Override
    public final void setParams(ShareParams shareParams) {
        this.params = shareParams;
    }

    /**
     * Nulls the static instance unconditionally, whichever QqShare last set it, so at most one
     * pending share is tracked.
     */
    public final void clearState() {
        this.listener = null;
        this.params = null;
        instance = null;
    }

    public static QqShare getInstance() {
        return instance;
    }

    @Override
    public final void shareWebPage(Activity activity, ShareListener shareListener) {
        AppMethodBeat.i(49042);
        Tencent createInstance;
        // These early failures report onError but leave state untouched; only the unsupported path
        // below calls clearState.
        if (activity == null || activity.isFinishing()) {
            if (shareListener != null) {
                shareListener.onError();
            }
            AppMethodBeat.o(49042);
            return;
        }
        ShareParams shareParams = this.params;
        if (shareParams == null) {
            if (shareListener != null) {
                shareListener.onError();
            }
            AppMethodBeat.o(49042);
            return;
        }
        createInstance = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        // Without SSO support the listener gets onUnsupported and state is cleared, so instance
        // never points at a share that did not start.
        if (!createInstance.isSupportSSOLogin(activity)) {
            if (shareListener != null) {
                shareListener.onUnsupported();
            }
            clearState();
            AppMethodBeat.o(49042);
            return;
        }
        // Set before shareToQQ so the result routed through ShareHelper.onActivityResult reaches
        // this channel and its listener.
        instance = this;
        this.listener = shareListener;
        // reqType is written into the caller's params and sent as req_type: 1 for web pages, 5 for
        // images.
        this.params.reqType = 1;
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", this.params.imageUrl);
        bundle.putString("title", this.params.title);
        bundle.putString("summary", this.params.summary);
        bundle.putString("targetUrl", this.params.targetUrl);
        bundle.putString("appName", this.params.appName);
        bundle.putInt("req_type", this.params.reqType);
        if (!this.toQq) {
            bundle.putInt("cflag", 1);
        }
        createInstance.shareToQQ(activity, bundle, this);
        createInstance.releaseResource();
        AppMethodBeat.o(49042);
    }

    @Override
    public final void shareImage(Activity activity, ShareListener shareListener) {
        AppMethodBeat.i(49043);
        if (activity == null || activity.isFinishing()) {
            if (shareListener != null) {
                shareListener.onError();
            }
            AppMethodBeat.o(49043);
        } else if (this.params == null) {
            if (shareListener != null) {
                shareListener.onError();
            }
            AppMethodBeat.o(49043);
        } else {
            Tencent createInstance = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            if (createInstance.isSupportSSOLogin(activity)) {
                instance = this;
                this.listener = shareListener;
                // Must be set before createImageBundle, which copies reqType into the bundle.
                this.params.reqType = 5;
                if (this.toQq) {
                    createInstance.shareToQQ(activity, createImageBundle(), this);
                    AppMethodBeat.o(49043);
                    return;
                }
                createInstance.publishToQzone(activity, createImageBundle(), this);
                AppMethodBeat.o(49043);
                return;
            }
            if (shareListener != null) {
                shareListener.onUnsupported();
            }
            clearState();
            AppMethodBeat.o(49043);
        }
    }

    /**
     * Requires params to be set. For QQ the bundle carries the path as imageLocalUrl, with
     * req_type taken from params (5). For Qzone req_type is overwritten with 3, and the same path
     * is also sent as a one-element imageUrl list.
     */
    private Bundle createImageBundle() {
        AppMethodBeat.i(49044);
        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", this.params.imageLocalPath);
        bundle.putString("appName", this.params.appName);
        bundle.putInt("req_type", this.params.reqType);
        if (!this.toQq) {
            bundle.putInt("req_type", 3);
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(this.params.imageLocalPath);
            bundle.putStringArrayList("imageUrl", arrayList);
        }
        AppMethodBeat.o(49044);
        return bundle;
    }

    @Override
    public final void onComplete(Object response) {
        AppMethodBeat.i(49045);
        if (this.listener != null) {
            this.listener.onSuccess();
        }
        AppMethodBeat.o(49045);
    }

    @Override
    public final void onError(UiError uiError) {
        AppMethodBeat.i(49046);
        if (this.listener != null) {
            this.listener.onError();
        }
        AppMethodBeat.o(49046);
    }

    @Override
    public final void onCancel() {
        AppMethodBeat.i(49047);
        if (this.listener != null) {
            this.listener.onCancel();
        }
        AppMethodBeat.o(49047);
    }
}
