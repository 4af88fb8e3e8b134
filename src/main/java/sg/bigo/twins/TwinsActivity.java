/*
 * Shows a TwinsFragment built from the launching intent's extras as the activity's content. When
 * static settings supply a color, it also colors the status bar. Resume and pause are passed to
 * the fragment as visibility changes, and activity and permission results are forwarded to Twins.
 */
package sg.bigo.twins;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public class TwinsActivity extends Activity {
    /**
     * Null leaves the window's status bar flags untouched; otherwise its int value becomes the
     * status bar color.
     */
    public static Number statusBarColor;
    /**
     * Extra system UI flags ORed into the decor view's visibility when a status bar color is set
     * on Lollipop or later.
     */
    public static int systemUiFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

    /**
     * When true, onCreate returns before creating the fragment, so fragment stays null, and
     * resume, pause and back skip it.
     */
    protected boolean finishing = false;
    protected TwinsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(36513);
        if (statusBarColor != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Window window = getWindow();
                // On Lollipop and later, the translucent flag added just above is cleared again
                // and the bar is drawn with the given color instead; KitKat alone keeps it
                // translucent.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        systemUiFlags);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusBarColor.intValue());
            }
        }

        super.onCreate(savedInstanceState);
        if (finishing) {
            AppMethodBeat.o(36513);
            return;
        }

        // Params are null when the intent or its extras are missing; otherwise they are a map of
        // all extras.
        fragment = new TwinsFragment(
                this,
                getIntent() != null && getIntent().getExtras() != null
                        ? bundleToMap(getIntent().getExtras())
                        : null);
        setContentView(fragment);
        if (fragment.getRootView() != null) {
            fragment.getRootView().setBackgroundColor(0xffffffff);
        }
        AppMethodBeat.o(36513);
    }

    @Override
    protected void onResume() {
        AppMethodBeat.i(36514);
        super.onResume();
        if (finishing) {
            AppMethodBeat.o(36514);
            return;
        }

        fragment.setNowVisible(true);
        AppMethodBeat.o(36514);
    }

    @Override
    protected void onPause() {
        AppMethodBeat.i(36515);
        super.onPause();
        if (finishing) {
            AppMethodBeat.o(36515);
            return;
        }

        fragment.setNowVisible(false);
        AppMethodBeat.o(36515);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(36516);
        super.onActivityResult(requestCode, resultCode, data);
        Twins.onActivityResult(requestCode, resultCode, data);
        AppMethodBeat.o(36516);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppMethodBeat.i(36517);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Twins.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppMethodBeat.o(36517);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(36518);
        if (finishing) {
            AppMethodBeat.o(36518);
            return;
        }

        // Calls fragment.show instead of super.onBackPressed, so back does not finish the activity
        // here.
        fragment.show(this);
        AppMethodBeat.o(36518);
    }

    /**
     * Copies each top-level key with its value as Bundle.get returns it; an empty bundle gives an
     * empty map.
     */
    private static Map bundleToMap(Bundle bundle) {
        AppMethodBeat.i(36519);
        Map map = new HashMap();

        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }

        AppMethodBeat.o(36519);
        return map;
    }
}
