/*
 * Implements Launcher: launch constructs a LaunchTarget between AppMethodBeat trace markers that
 * share id 41423.
 */
package sg.bigo.cupid.featurewebpage.a;

import android.app.Activity;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ActivityLauncher implements Launcher {
    @Override // sg.bigo.cupid.featurewebpage.a.Launcher
    public final void launch(Activity activity, int i) {
        AppMethodBeat.i(41423);
        new LaunchTarget();
        AppMethodBeat.o(41423);
    }
}
