/*
 * TwinsActivity subclass that registers itself in KyivManager.activeActivities and as
 * currentActivity while shown, and applies the shared transition animations on resume and pause.
 * onCreate first checks KyivManager.tryNotifyOpen and finishes on false. A dashboard page opened
 * while other pages are active marks itself finishing, so onResume skips registering it and
 * onPause skips unregistering it.
 */
package sg.bigo.kyiv;

import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.twins.TwinsActivity;
import sg.bigo.twins.TwinsFlutterHost;
import sg.bigo.twins.TwinsPlugin;

public class KYIVActivity extends TwinsActivity {

    /**
     * Transition animation resources, also read by KYIVAppCompatActivity, and used only when all
     * three are non-null: enter and return on resume, return and exit on pause.
     */
    public static Number enterAnim, exitAnim, returnAnim;

    private String getLibraryUri() {
        AppMethodBeat.i(36426);
        String library = getIntent() != null ? getIntent().getStringExtra("$libraryUri") : null;
        AppMethodBeat.o(36426);
        return library;
    }

    private String getIdentifier() {
        AppMethodBeat.i(36427);
        String identifier = getIntent() != null ? getIntent().getStringExtra("$identifier") : null;
        AppMethodBeat.o(36427);
        return identifier;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(36428);
        super.onCreate(savedInstanceState);
        if (!KyivManager.tryNotifyOpen(getLibraryUri(), getIdentifier())) {
            finish();
            AppMethodBeat.o(36428);
            return;
        }
        // The dashboard page closes itself when other pages are already active
        if (getIntent() != null && "kyiv/dashboard".equals(getLibraryUri())){
            if (KyivManager.activeActivities.size() > 0) {
                // Setting finishing before finish stops a later onResume from adding this activity
                // back to activeActivities.
                finishing = true;
                KyivManager.activeActivities.remove(this);
                finish();
            }
        }
        AppMethodBeat.o(36428);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(36429);
        if (enterAnim != null && exitAnim != null && returnAnim != null) {
            overridePendingTransition(enterAnim.intValue(), returnAnim.intValue());
        }
        super.onResume();
        if (!finishing) {
            KyivManager.activeActivities.add(this);
        }
        KyivManager.currentActivity = this;
        AppMethodBeat.o(36429);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(36430);
        if (enterAnim != null && exitAnim != null && returnAnim != null) {
            overridePendingTransition(returnAnim.intValue(), exitAnim.intValue());
        }
        super.onPause();

        // Unregisters only on a real finish; a dashboard already removed in onCreate, with
        // finishing set, is skipped here.
        boolean reallyFinishing = !finishing && isFinishing();

        unregister(reallyFinishing);

        if (KyivManager.debugBridge != null) {
            KyivManager.debugBridge.onPagePrepared(getLibraryUri(), getIdentifier());
        }
        AppMethodBeat.o(36430);

    }

    @Override
    protected void onDestroy() {
        AppMethodBeat.i(36431);
        // The Flutter side is told the fragment is gone and the host drops it before the activity
        // itself is torn down.
        if (fragment != null) {
            TwinsPlugin.sendDestroyFragment(fragment.uuid);
            TwinsFlutterHost.instance.unregisterFragment(fragment);
        }

        super.onDestroy();

        unregister(true);
        AppMethodBeat.o(36431);
    }

    /**
     * The parameter shadows the finishing field, so only the argument decides here.
     */
    private void unregister(boolean finishing) {
        AppMethodBeat.i(36432);
        if (finishing) {
            KyivManager.activeActivities.remove(this);
            if (KyivManager.currentActivity == this) {
                KyivManager.currentActivity = null;
            }
        }
        AppMethodBeat.o(36432);

    }
}
