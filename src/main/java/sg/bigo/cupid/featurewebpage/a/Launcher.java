/*
 * Declares a one-method contract taking an Activity and an int, which ActivityLauncher implements.
 */
package sg.bigo.cupid.featurewebpage.a;

import android.app.Activity;

public interface Launcher {
    void launch(Activity activity, int i);
}
