/*
 * Forwards every lover-state value to the activity's updateLoverState, null included, with no
 * filtering.
 */
package sg.bigo.cupid.featurecontactinfo

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

class LoverStateObserver(private val activity: ContactInfoActivity) : Observer<Long> {
    override fun onChanged(it: Long?) {
        AppMethodBeat.i(44400)
        activity.updateLoverState(it)
        AppMethodBeat.o(44400)
    }
}
