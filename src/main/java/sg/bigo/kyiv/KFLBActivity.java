/*
 * Flutterboost activity whose container URL and params come from the launching Intent's extras.
 * onCreate asks KyivManager.tryNotifyOpen whether to proceed and finishes at once on false. While
 * open, onResume publishes the activity as KyivManager.currentActivity, and onPause and onDestroy
 * withdraw it only once it is finishing.
 */
package sg.bigo.kyiv;

import android.os.Bundle;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public class KFLBActivity extends BoostFlutterActivity {

    @Override
    public final String getContainerUrl() {
        AppMethodBeat.i(36386);
        String uri = getIntent().getStringExtra("$libraryUri");
        AppMethodBeat.o(36386);
        return uri;
    }

    private String getIdentifier() {
        AppMethodBeat.i(36387);
        String identifier = getIntent().getStringExtra("$identify");
        AppMethodBeat.o(36387);
        return identifier;
    }

    /**
     * Copies every Intent extra, including the URL extra, into a new HashMap for flutterboost, and
     * returns null when the Intent carries no extras; both branches close the trace with
     * AppMethodBeat.o before returning.
     */
    @Override
    public final Map getContainerUrlParams() {
        AppMethodBeat.i(36388);
        if (getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            Map paramMap = new HashMap();
            for (String key : data.keySet()) {
                paramMap.put(key, data.get(key));
            }
            AppMethodBeat.o(36388);
            return paramMap;
        } else {
            AppMethodBeat.o(36388);
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(36389);
        super.onCreate(savedInstanceState);
        if (!KyivManager.tryNotifyOpen(getContainerUrl(), getIdentifier())) {
            finish();
            AppMethodBeat.o(36389);
            return;
        }
        AppMethodBeat.o(36389);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(36390);
        super.onResume();
        KyivManager.currentActivity = this;
        AppMethodBeat.o(36390);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(36391);
        super.onPause();
        // A pause that is not a finish (isFinishing false) leaves this activity registered as
        // current.
        clearCurrent(isFinishing());

        if (KyivManager.debugBridge != null) {
            KyivManager.debugBridge.onPagePrepared(getContainerUrl(), getIdentifier());
        }
        AppMethodBeat.o(36391);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(36392);
        super.onDestroy();
        clearCurrent(true);
        AppMethodBeat.o(36392);
    }

    /**
     * Clears the shared pointer only while it still refers to this activity, so a newer activity
     * that has already resumed is not unset.
     */
    private void clearCurrent(boolean finish) {
        if (finish && KyivManager.currentActivity == this) {
            KyivManager.currentActivity = null;
        }
    }
}
