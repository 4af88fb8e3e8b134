/*
 * Turns the visible-status code from an attempt to reach the contact's room into feedback for the
 * user. Four codes (blacklisted either way, not on mic, already in room) each report a matching
 * in-room result through the activity's contactInfoViewModel and show a toast. The other two cases
 * only show a toast, and one of them also resets the status bar. Unlisted codes and null do
 * nothing.
 */
package sg.bigo.cupid.featurecontactinfo

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featurecontactinfo.widget.UserInRoomStatusBar
import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomResultReport
import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.EVisibleStatus

class VisibleStatusObserver(private val activity: ContactInfoActivity) : Observer<Int> {
    override fun onChanged(it: Int?) {
        AppMethodBeat.i(44405)
        it?.let {
            // The cases compare against each enum's code, so the incoming Int must use the same
            // numbering as EVisibleStatus.
            when (it) {
                EVisibleStatus.IN_SELF_BLACK_LIST.code -> {
                    activity.contactInfoViewModel.reportInRoomResult(EInRoomResultReport.IN_SELF_BLACK_LIST)
                    ToastUtils.showToast(ResourceUtils.getString(R.string.contactinfo_in_self_black_list))
                }
                EVisibleStatus.IN_OTHERS_BLACK_LIST.code -> {
                    activity.contactInfoViewModel.reportInRoomResult(EInRoomResultReport.IN_OTHERS_BLACK_LIST)
                    ToastUtils.showToast(ResourceUtils.getString(R.string.contactinfo_in_black_list))
                }
                EVisibleStatus.NOT_ON_MIC.code -> {
                    activity.contactInfoViewModel.reportInRoomResult(EInRoomResultReport.USER_NOT_ON_MIC)
                    ToastUtils.showToast(ResourceUtils.getString(R.string.contactinfo_not_on_mic))
                }
                EVisibleStatus.ALREADY_IN_ROOM.code -> {
                    activity.contactInfoViewModel.reportInRoomResult(EInRoomResultReport.ALREADY_IN_ROOM)
                    ToastUtils.showToast(ResourceUtils.getString(R.string.contactinfo_already_in_this_room))
                }
                // No in-room result is reported for this case or the next one; here the in-room
                // bar is also set back to DEFAULT after the toast.
                EVisibleStatus.ALREADY_ON_MIC.code -> {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.contactinfo_self_already_on_mic))
                    activity.findViewById<UserInRoomStatusBar>(R.id.userInRoomStatusBar).setInRoomStatus(EInRoomStatus.DEFAULT)
                }
                EVisibleStatus.OWNER_JOIN_SELF_ROOM.code -> {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.contactinfo_owner_enter_self_room))
                }
            }
        }
        AppMethodBeat.o(44405)
    }
}
