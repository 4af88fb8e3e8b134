package sg.bigo.cupid.featureroom.cupidroom.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import sg.bigo.common.AppContext
import sg.bigo.cupid.permission.PermissionManager
import sg.bigo.cupid.permission.PermissionRequest

/**
 * The permission a user needs on a mic seat (the microphone) before the room acts on the seat.
 */
object RoomPermissionUtil {

    private const val REQUEST_CODE = 1002

    /**
     * Runs [successCallback] when the app may record audio, else [emptyCallback] (the caller asks the
     * user for it).
     */
    fun checkPermission(successCallback: () -> Unit, emptyCallback: () -> Unit) {
        val granted = ContextCompat.checkSelfPermission(AppContext.getApplicationContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (granted) successCallback() else emptyCallback()
    }

    /** Asks the user for the microphone; [grantedCallback] runs once it is granted. */
    fun askPermission(activity: Activity, grantedCallback: () -> Unit) {
        PermissionManager.getInstance().requestPermissions(activity, PermissionRequest.Builder(
                arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE).setCallback(object : PermissionManager.PermissionCallback {
            override fun onGranted() = grantedCallback()

            override fun onDenied() {}
        }).build())
    }

    /** Runs [successCallback] when the app holds every one of [permissions], else [rejectCallback]. */
    fun requestPermissions(successCallback: () -> Unit, rejectCallback: () -> Unit, vararg permissions: String) {
        val granted = permissions.all {
            ContextCompat.checkSelfPermission(AppContext.getApplicationContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        if (granted) successCallback() else rejectCallback()
    }
}
