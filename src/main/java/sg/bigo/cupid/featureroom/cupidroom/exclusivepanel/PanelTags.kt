package sg.bigo.cupid.featureroom.cupidroom.exclusivepanel

import android.os.SystemClock
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.log.Log

/**
 * File-private, so it is visible to nothing outside this file.
 */
private const val TAG = "ExclusivePanelViewModel"

/**
 * The exclusive room's panel: since when the exclusive date has run (on the elapsedRealtime clock, as [TimeTextView]
 * takes it), from the time the panel came up.
 */
class ExclusivePanelViewModel : BaseViewModel() {

    val startTime = SafeLiveData<Long>()

    override fun onCreate() {
        startTime.value = SystemClock.elapsedRealtime()
        Log.i(TAG, "exclusive panel starts at ${startTime.value}")
    }
}
