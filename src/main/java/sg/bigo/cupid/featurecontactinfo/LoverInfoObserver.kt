/*
 * Stores each non-null lover UserInfo on the activity and refreshes the other-half avatar from it;
 * a null update leaves both untouched.
 */
package sg.bigo.cupid.featurecontactinfo

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.servicecontactinfoapi.UserInfo

class LoverInfoObserver(private val activity: ContactInfoActivity) : Observer<UserInfo> {
    override fun onChanged(it: UserInfo?) {
        AppMethodBeat.i(44401)
        it?.let {
            activity.loverInfo = it
            activity.updateLoverOtherHalfAvatar(it)
        }
        AppMethodBeat.o(44401)
    }
}
