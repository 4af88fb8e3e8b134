/*
 * Acts as a gate before a like is sent. When the completeness check reports incomplete info, it
 * logs and stops. Otherwise it sends a like for the activity's uid through IRecommend and reports
 * the click with the activity's source type.
 */
package sg.bigo.cupid.featurecontactinfo

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.servicerecommendapi.IRecommend
import sg.bigo.cupid.statis.roomstat.OthersCommonStatReport
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class UploadAvatarResultObserver(val activity: ContactInfoActivity) : Observer<Boolean> {
    override fun onChanged(isUserInfoInComplete: Boolean?) {
        AppMethodBeat.i(44409)
        // A null value is treated as complete, so the like still goes ahead.
        if (isUserInfoInComplete == true) {
            Log.i("ContactInfoActivity", "user info not complete, interrupt this like operate!")
            // The trace exit is repeated before the early return so that the i/o pair is still
            // closed.
            AppMethodBeat.o(44409)
            return
        }
        ServiceLocator.getInstance(IRecommend::class.java).like(activity.uid, LikeResultListener(this))
        OthersCommonStatReport.CLICK_LIKE.Params(null, null, activity.sourceType).send()
        AppMethodBeat.o(44409)
    }

}
