/*
 * Contract for opening a device's permission settings screen from the given Context.
 */
package sg.bigo.cupid.permission.compat;

import android.content.Context;

public interface PermissionCompat {

	void openPermissionSettings(Context context);
}
