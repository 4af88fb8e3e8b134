/*
 * Opens the ColorOS safe-center permission page for the current app, passing the app's package
 * name as the "package" extra. If tryStartActivity cannot start that explicit activity, control
 * falls back to the inherited CommonCompat implementation.
 */
package sg.bigo.cupid.permission.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class OppoCompat extends CommonCompat {

    private final String safecenterPackage = "com.coloros.safecenter";
    private final String permissionActivity = "com.coloros.safecenter.permission.singlepage.PermissionSinglePageActivity";

	@Override
	public final void openPermissionSettings(Context context) {
        AppMethodBeat.i(48779);
		Intent intent = new Intent();
		intent.putExtra("package", context.getPackageName());
		intent.setComponent(new ComponentName(safecenterPackage, permissionActivity));
		// Every return path records the exit trace that matches the entry call, so the early
		// return still closes the trace.
		if (tryStartActivity(context, intent)) {
            AppMethodBeat.o(48779);
            return;
        }
		super.openPermissionSettings(context);
        AppMethodBeat.o(48779);
	}
}
