/*
 * AppCompat activity whose whole content view is a TwinsFragment built from the Intent extras. It
 * reuses TwinsActivity's status bar settings and KYIVActivity's transition animations, and it
 * registers in KyivManager.activeActivities and as currentActivity on resume. Resume and pause are
 * mirrored to the fragment's visibility and to the shared Flutter engine's lifecycle channel.
 * Activity results, permission results and back presses go to Twins code instead of being handled
 * here.
 */
package sg.bigo.kyiv;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.twins.Twins;
import sg.bigo.twins.TwinsActivity;
import sg.bigo.twins.TwinsFlutterHost;
import sg.bigo.twins.TwinsFragment;
import sg.bigo.twins.TwinsPlugin;

public class KYIVAppCompatActivity extends AppCompatActivity {

    /**
     * Set in onCreate only after tryNotifyOpen succeeds; onDestroy checks it for null because an
     * early finish leaves it unset.
     */
    protected TwinsFragment fragment;

    private String getLibraryUri() {
        AppMethodBeat.i(36433);
        String library = getIntent() != null ? getIntent().getStringExtra("$libraryUri") : null;
        AppMethodBeat.o(36433);
        return library;
    }

    private String getIdentifier() {
        AppMethodBeat.i(36434);
        String identifier = getIntent() != null ? getIntent().getStringExtra("$identifier") : null;
        AppMethodBeat.o(36434);
        return identifier;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(36435);
        // The action bar feature is requested before super.onCreate, as window features must be,
        // and the action bar is then hidden if present.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        if (!KyivManager.tryNotifyOpen(getLibraryUri(), getIdentifier())) {
            finish();
            AppMethodBeat.o(36435);
            return;
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // Status bar styling runs only when TwinsActivity.statusBarColor is set. On API 19 and 20
        // the bar just becomes translucent. On API 21 and up the translucent flag is cleared again
        // and the bar is drawn in that color, with content laid out fullscreen beneath it and
        // TwinsActivity.systemUiFlags merged into the visibility flags.
        if (TwinsActivity.statusBarColor != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(TwinsActivity.systemUiFlags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(TwinsActivity.statusBarColor.intValue());
            }
        }

        // Params are null when there is no Intent or the Intent has no extras; otherwise every
        // extra becomes a map entry.
        fragment = new TwinsFragment(this, getIntent() == null || getIntent().getExtras() == null ? null : bundleToMap(getIntent().getExtras()));

        // The fragment object is itself the View set as content, and its root view, when present,
        // gets a white background.
        setContentView(fragment);
        if (fragment.getRootView() != null) {
            fragment.getRootView().setBackgroundColor(Color.WHITE);
        }
        AppMethodBeat.o(36435);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(36436);
        if (KYIVActivity.enterAnim != null && KYIVActivity.exitAnim != null && KYIVActivity.returnAnim != null) {
            overridePendingTransition(KYIVActivity.enterAnim.intValue(), KYIVActivity.returnAnim.intValue());
        }
        super.onResume();

        fragment.setNowVisible(true);
        // Visibility goes to the fragment first, then this activity becomes current, and the
        // shared engine is told the app resumed.
        KyivManager.activeActivities.add(this);
        KyivManager.currentActivity = this;
        TwinsFlutterHost.instance.flutterEngine.getLifecycleChannel().appIsResumed();

        AppMethodBeat.o(36436);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(36437);
        if (KYIVActivity.enterAnim != null && KYIVActivity.exitAnim != null && KYIVActivity.returnAnim != null) {
            overridePendingTransition(KYIVActivity.returnAnim.intValue(), KYIVActivity.exitAnim.intValue());
        }
        super.onPause();
        fragment.setNowVisible(false);
        // Only a finishing pause removes this activity from activeActivities and clears
        // currentActivity; any other pause leaves both in place.
        unregister(isFinishing());

        if (KyivManager.debugBridge != null) {
            KyivManager.debugBridge.onPagePrepared(getLibraryUri(), getIdentifier());
        }

        TwinsFlutterHost.instance.flutterEngine.getLifecycleChannel().appIsPaused();
        AppMethodBeat.o(36437);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        AppMethodBeat.i(36438);
        super.onActivityResult(requestCode, resultCode, data);
        Twins.onActivityResult(requestCode, resultCode, data);
        AppMethodBeat.o(36438);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        AppMethodBeat.i(36439);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Twins.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppMethodBeat.o(36439);
    }

    @Override
    public void onBackPressed(){
        AppMethodBeat.i(36440);
        fragment.show(this);
        AppMethodBeat.o(36440);
    }

    /**
     * Copies each key and value of the bundle unchanged, and an empty bundle yields an empty map.
     */
    private static Map bundleToMap(Bundle b) {
        AppMethodBeat.i(36441);
        Map m = new HashMap();
        for (String k: b.keySet()){
            m.put(k,b.get(k));
        }
        AppMethodBeat.o(36441);
        return m;
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(36442);

        if(fragment!=null){
            TwinsPlugin.sendDestroyFragment(fragment.uuid);
            TwinsFlutterHost.instance.unregisterFragment(fragment);
        }

        super.onDestroy();

        unregister(true);
        AppMethodBeat.o(36442);

    }

    private void unregister(boolean finishing) {
        AppMethodBeat.i(36443);
        if (finishing) {
            KyivManager.activeActivities.remove(this);
            if (KyivManager.currentActivity == this) {
                KyivManager.currentActivity = null;
            }
        }
        AppMethodBeat.o(36443);

    }


}
