package sg.bigo.cupid.featureroom.cupidroom.util

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import sg.bigo.common.AppContext

/**
 * The permission a user needs on a mic seat (the microphone) before the room acts on the seat.
 */
object RoomPermissionUtil {

    /**
     * Runs [successCallback] when the app may record audio, else [emptyCallback] (the caller asks the
     * user for it).
     */
    fun checkPermission(successCallback: () -> Unit, emptyCallback: () -> Unit) {
        val granted = ContextCompat.checkSelfPermission(AppContext.getApplicationContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (granted) successCallback() else emptyCallback()
    }

    /** Runs [successCallback] when the app holds every one of [permissions], else [rejectCallback]. */
    fun requestPermissions(successCallback: () -> Unit, rejectCallback: () -> Unit, vararg permissions: String) {
        val granted = permissions.all {
            ContextCompat.checkSelfPermission(AppContext.getApplicationContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        if (granted) successCallback() else rejectCallback()
    }
}
