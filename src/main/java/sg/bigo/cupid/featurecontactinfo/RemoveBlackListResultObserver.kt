/*
 * Shows a toast for the outcome of removing the contact from the blacklist. On success it also
 * clears the activity's isInBlackList flag, and on failure the flag is kept. A null result does
 * nothing.
 */
package sg.bigo.cupid.featurecontactinfo

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ToastUtils

class RemoveBlackListResultObserver(private val activity: ContactInfoActivity) : Observer<Boolean> {
    override fun onChanged(success: Boolean?) {
        AppMethodBeat.i(44399)
        success?.let {
            if (!it) {
                ToastUtils.showToast(activity.getString(R.string.contactinfo_move_outof_black_list_fail))
            } else {
                activity.isInBlackList = false
                ToastUtils.showToast(activity.getString(R.string.contactinfo_move_outof_black_list_success))
            }
        }
        AppMethodBeat.o(44399)
    }
}
