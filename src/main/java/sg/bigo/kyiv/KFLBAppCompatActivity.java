/*
 * AppCompat activity that draws edge to edge with a transparent, light-mode status bar and hosts a
 * KyivFragment built from its Intent extras. onCreate configures the window, checks
 * KyivManager.tryNotifyOpen and finishes on false, and then places the fragment in
 * R.id.flutter_fragment. Resume and pause keep KyivManager.currentActivity pointing at this
 * activity while it is live, alongside the fragment's own updates to the same field.
 */
package sg.bigo.kyiv;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public class KFLBAppCompatActivity extends AppCompatActivity {
    private KyivFragment fragment;

    private String getLibraryUri() {
        AppMethodBeat.i(36393);
        String library = getIntent() != null ? getIntent().getStringExtra("$libraryUri") : null;
        AppMethodBeat.o(36393);
        return library;
    }

    private String getIdentifier() {
        AppMethodBeat.i(36394);
        String identifier = getIntent() != null ? getIntent().getStringExtra("$identifier") : null;
        AppMethodBeat.o(36394);
        return identifier;
    }

    /**
     * SplitCompat.install runs right after the base context is attached, so code and resources
     * from dynamically installed split modules can be reached from this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        AppMethodBeat.i(36395);
        super.attachBaseContext(newBase);
        SplitCompat.install(this);
        AppMethodBeat.o(36395);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(36396);
        // The window feature and flags are set before super.onCreate and before any content view,
        // because window features cannot be requested after content is added.
        supportRequestWindowFeature(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Layout stable plus layout fullscreen lets the content run under the transparent
            // status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        com.idlefish.flutterboost.Utils.setStatusBarLightMode(this, true);
        super.onCreate(savedInstanceState);
        if (!KyivManager.tryNotifyOpen(getLibraryUri(), getIdentifier())) {
            finish();
            AppMethodBeat.o(36396);
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.flutter_fragment_page);
        String libraryUri = getLibraryUri();
        // Every extra, including $libraryUri and $identifier, is copied into the params map that
        // the fragment passes on to flutterboost.
        Bundle data = getIntent().getExtras();
        Map paramMap = new HashMap();
        for (String key : data.keySet()) {
            paramMap.put(key, data.get(key));
        }
        fragment = KyivFragment.newInstance(libraryUri, paramMap);
        // replace swaps whatever fragment is in the container for the new one, and commit
        // schedules the transaction rather than running it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.flutter_fragment, fragment).commit();
        AppMethodBeat.o(36396);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(36397);
        super.onResume();
        KyivManager.currentActivity = this;
        AppMethodBeat.o(36397);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(36398);
        super.onPause();
        clearCurrent(isFinishing());
        if (KyivManager.debugBridge != null) {
            KyivManager.debugBridge.onPagePrepared(getLibraryUri(), getIdentifier());
        }
        AppMethodBeat.o(36398);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(36399);
        super.onDestroy();
        clearCurrent(true);
        AppMethodBeat.o(36399);
    }

    private void clearCurrent(boolean finish) {
        if (finish && KyivManager.currentActivity == this) {
            KyivManager.currentActivity = null;
        }
    }
}
