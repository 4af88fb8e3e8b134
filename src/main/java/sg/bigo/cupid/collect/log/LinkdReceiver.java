/*
 * Reacts to two broadcast actions by passing the intent's uid and cookie extras to
 * XlogSender.sendXlogForUid. The upload trigger always sends, with code 4. The diagnostic trigger
 * sends with code 3 only when the app is in the foreground and the network is available.
 */
package sg.bigo.cupid.collect.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.XlogSender;
import sg.bigo.log.Log;

public class LinkdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppMethodBeat.i(48407);
        new StringBuilder("onReceive() called with: context = [").append(context).append("], intent = [").append(intent).append("]");
        final String action = intent.getAction();
        // A null or unrelated action matches neither branch, so nothing is sent.
        if (TextUtils.equals(action, "sg.bigo.sdk.network.action.ACTION_LOG_UPLOAD_TRIGGER")) {
            // A missing uid extra defaults to 0 and a missing cookie gives null; both are passed
            // on unchanged.
            long uid = intent.getLongExtra("uid", 0);
            byte[] cookie = intent.getByteArrayExtra("cookie");
            XlogSender.sendXlogForUid(context, 4, uid, cookie);
        } else if (TextUtils.equals(action, "sg.bigo.sdk.network.action.ACTION_NET_DIAGNOSTIC_TRIGGER")) {
            boolean isVisible = AppContext.isForeground();
            boolean networkAvailable=IpUtil.isNetworkAvailable(context);
            // The state is logged before the check, so skipped diagnostic triggers still leave a
            // trace.
            Log.w("LinkdReceiver", "Diagnostic trigger, isApplicationVisiable=" + isVisible + ", isNetworkAvailable=" + networkAvailable);
            if (isVisible && networkAvailable) {
                long uid = intent.getLongExtra("uid", 0);
                byte[] cookie = intent.getByteArrayExtra("cookie");
                XlogSender.sendXlogForUid(context, 3, uid, cookie);
            }
        }
        AppMethodBeat.o(48407);
    }
}
