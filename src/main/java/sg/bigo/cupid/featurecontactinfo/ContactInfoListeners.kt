package sg.bigo.cupid.featurecontactinfo

import android.text.style.ForegroundColorSpan
import android.view.View
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.report.FlutterRouter
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

/** The lover row's menu: asks whether to end the couple. */
class LoverMenuClickListener(private val activity: ContactInfoActivity, private val loverUid: Long) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showReleaseLoverDialog(loverUid)
    }
}

/** The lover's name in the release question, in the app's accent colour. */
class ReleaseLoverSpan : ForegroundColorSpan(ResourceUtils.getColor(R.color.c2_btn))

/** The release question's confirm: ends the couple and closes the question. */
class ReleaseLoverListener(
    private val activity: ContactInfoActivity,
    private val loverUid: Long,
    private val loverName: String,
    private val dialog: CommonDialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        activity.contactInfoViewModel.releaseLover(loverUid, loverName)
        dialog.dismiss()
    }
}

/** The lover's avatar opens the lover's profile. */
class LoverOtherHalfClickListener(private val activity: ContactInfoActivity, private val userInfo: UserInfo) : View.OnClickListener {
    override fun onClick(v: View) {
        SRouter.getInstance().route("/cupid/mainpage/contactinfo")
            .withLong("INFO_UID", userInfo.uid)
            .navigate(activity)
    }
}

/** The unverified identity row opens the identity verification page. */
object RealIdentificationClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ServiceLocator.getInstance(FlutterRouter::class.java).open("bigodate_flutter/identityauth", null)
    }
}
