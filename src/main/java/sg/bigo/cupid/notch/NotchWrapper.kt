/*
 * Applies display-cutout handling to a window and picks the method by API level and by
 * PermissionUtil.isOppo. doWrap uses the platform cutout attribute on Android P and later and a
 * vendor handler below that. doWrapDialog always uses a handler. Both catch any Throwable and log
 * it, so a failure here never reaches the caller.
 */
package sg.bigo.cupid.notch

import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.permission.PermissionUtil
import sg.bigo.log.Log

class NotchWrapper {
    companion object {
        @JvmStatic
        fun doWrap(context: Context, window: Window, rootView: View) {
            AppMethodBeat.i(48751)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // use the new version notch API
                    val params = window.attributes
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                    // The attributes must be assigned back for the window to apply the changed
                    // cutout mode.
                    window.attributes = params
                } else {
                    // Below P, Oppo devices get NotchHelper and all others get DefaultNotch.
                    val notchHandler = if (PermissionUtil.isOppo()) NotchHelper() else DefaultNotch()
                    Log.i("NotchWrapper", "oppo notch " + notchHandler.hasNotch(context))
                    // hasNotch is called twice, once for the log line and once for this check.
                    if (notchHandler!!.hasNotch(context)) {
                        notchHandler!!.adaptNotch(window, rootView)
                    }
                }
            } catch (e: Throwable) {
                Log.e("NotchWrapper", "liuhaiWrapper error", e)
            }
            AppMethodBeat.o(48751)
        }

        @JvmStatic
        fun doWrapDialog(context: Context, window: Window, rootView: View) {
            AppMethodBeat.i(48752)
            val notchHandler: NotchHandler
            try {
                // Dialogs use CupidNotch on Oppo rather than NotchHelper, and this path has no
                // API-level branch.
                notchHandler = if (PermissionUtil.isOppo()) CupidNotch() else DefaultNotch()
                if (notchHandler!!.hasNotch(context)) {
                    Log.d("NotchWrapper", "oppo notch " + notchHandler.hasNotch(context))
                    notchHandler!!.adaptNotch(window, rootView)
                }
            } catch (e: Throwable) {
                Log.e("NotchWrapper", "liuhaiWrapper error", e)
            }

            AppMethodBeat.o(48752)
        }
    }

}
