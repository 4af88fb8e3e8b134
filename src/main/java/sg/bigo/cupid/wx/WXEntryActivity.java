/*
 * Receives WeChat OpenSDK callbacks and turns each response into a broadcast inside this app.
 * onCreate builds the IWXAPI once, registers it when WeChat reports being installed, and passes
 * the launching intent to handleIntent with this activity as the handler. onNewIntent does the
 * same for later intents. Requests only close the activity. onResp maps errCode to a numeric
 * result, broadcasts it through sendResultBroadcast, and then finishes.
 */
package sg.bigo.cupid.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import sg.bigo.log.Log;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set once in onCreate; onNewIntent checks it before handling an intent.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle bundle) {
        AppMethodBeat.i(49664);
        super.onCreate(bundle);
        if (this.wxApi == null) {
            this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            // Registration depends on WeChat being installed, but handleIntent is attempted either
            // way.
            if (this.wxApi.isWXAppInstalled()) {
                this.wxApi.registerApp("YOUR_WX_APP_ID");
            }
            // An exception from handleIntent is logged with its message under the WXEntryActivity
            // tag, and this path does not call finish.
            try {
                this.wxApi.handleIntent(getIntent(), this);
            } catch (Exception e) {
                e.printStackTrace();
                StringBuilder stringBuilder = new StringBuilder("handle intent fail：");
                stringBuilder.append(e.getMessage());
                Log.e("WXEntryActivity", stringBuilder.toString());
                // Closes the trace bracket before the early return so each AppMethodBeat.i has a
                // matching o.
                AppMethodBeat.o(49664);
                return;
            }
        }
        AppMethodBeat.o(49664);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppMethodBeat.i(49665);
        super.onNewIntent(intent);
        // Keeps getIntent() returning the newest intent.
        setIntent(intent);
        if (this.wxApi != null) {
            this.wxApi.handleIntent(intent, this);
        }
        AppMethodBeat.o(49665);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        AppMethodBeat.i(49666);
        // Requests from WeChat are not handled; the activity just closes.
        finish();
        AppMethodBeat.o(49666);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        AppMethodBeat.i(49667);
        // User cancel gives 1002, auth denied gives 1001, send failure gives 1005 with errStr, and
        // success gives 200.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                sendResultBroadcast(1001, null);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                sendResultBroadcast(1005, baseResp.errStr);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                sendResultBroadcast(1002, null);
                break;
            case BaseResp.ErrCode.ERR_OK:
                // A SendAuth response's code goes out as wx_code. Other successful
                // responses send null.
                if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
                    sendResultBroadcast(200, null);
                    break;
                } else {
                    sendResultBroadcast(200, ((SendAuth.Resp) baseResp).code);
                    break;
                }
            // Any other errCode becomes 1005 with a null wx_code, unlike ERR_SENT_FAILED, which
            // carries errStr.
            default:
                StringBuilder stringBuilder = new StringBuilder("parse resp: err ");
                stringBuilder.append(baseResp.errCode);
                sendResultBroadcast(1005, null);
                break;
        }
        // Every branch broadcasts first and then finishes the activity.
        finish();
        AppMethodBeat.o(49667);
    }

    private void sendResultBroadcast(int errorCode, String wxCode) {
        AppMethodBeat.i(49668);
        Intent intent = new Intent("lib.share.wechat.result");
        // Restricts delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        intent.putExtra("error_code", errorCode);
        // The extra is put even when wxCode is null, so receivers read null for failures and for
        // successes that are not auth responses.
        intent.putExtra("wx_code", wxCode);
        sendBroadcast(intent);
        AppMethodBeat.o(49668);
    }
}
