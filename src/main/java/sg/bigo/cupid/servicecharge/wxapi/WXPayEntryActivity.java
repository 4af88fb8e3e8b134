/*
 * Hands each payment intent, whether from the first launch or re-delivered to a running instance,
 * to whatever IWXPay implementation the ServiceLocator returns, then finishes at once.
 */
package sg.bigo.cupid.servicecharge.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.servicechargeapi.IWXPay;
import sg.bigo.mobile.android.factory.ServiceLocator;

public class WXPayEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        AppMethodBeat.i(41051);
        super.onCreate(bundle);
        handleIntent(getIntent());
        AppMethodBeat.o(41051);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppMethodBeat.i(41052);
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new one rather than the intent
        // that first launched the activity.
        setIntent(intent);
        handleIntent(getIntent());
        AppMethodBeat.o(41052);
    }

    private void handleIntent(Intent intent) {
        AppMethodBeat.i(41053);
        ServiceLocator.getInstance(IWXPay.class).onWxPayIntent(intent);
        finish();
        AppMethodBeat.o(41053);
    }
}
