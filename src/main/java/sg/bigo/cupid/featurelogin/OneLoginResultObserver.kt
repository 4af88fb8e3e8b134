/*
 * Turns a one-login bind result into the next UI step and a stats event. It first hides the
 * hosting activity's progress indicator, then branches on resCode. Each branch calls one of the
 * fragment's handlers and then sends a CLICK_ONELOGIN_BIND_PHONE_BUTTON report whose result,
 * status and reason fields encode that branch.
 */
package sg.bigo.cupid.featurelogin

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceloginapi.LoginService
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.common.ToastUtils
import sg.bigo.mobile.android.factory.ServiceLocator

class OneLoginResultObserver(private val fragment: ThirdLoginFragment) : Observer<LoginResultData> {
    override fun onChanged(t: LoginResultData?) {
        AppMethodBeat.i(44110)
        (fragment.activity as? BaseActivity)?.hideProgress()
        // A null result makes t?.resCode null, which matches no listed code and falls into the
        // else branch.
        when (t?.resCode) {
            200,426 -> {
                fragment.handleNextStep(t)
                LoginStatReport.CLICK_ONELOGIN_BIND_PHONE_BUTTON.Event(
                        mSelfUid = ProtoConfig.getUid(),
                        mResult = 1,
                        mStatus = 1,
                        mReason = 1
                ).report()
                // Each early return repeats the exit marker so it stays paired with the entry
                // marker at the top.
                AppMethodBeat.o(44110)
                return
            }
            409 -> {
                fragment.handleAlreadyBound(t)
                LoginStatReport.CLICK_ONELOGIN_BIND_PHONE_BUTTON.Event(
                        mSelfUid = ProtoConfig.getUid(),
                        mResult = 2,
                        mStatus = 1,
                        mReason = 2
                ).report()
                AppMethodBeat.o(44110)
                return
            }
            400 -> {
                ToastUtils.show(fragment.getString(R.string.login_this_phone_num_has_been_bind))
                fragment.handleBindFailure(t)
                LoginStatReport.CLICK_ONELOGIN_BIND_PHONE_BUTTON.Event(
                        mSelfUid = ProtoConfig.getUid(),
                        mResult = 3,
                        mStatus = 1,
                        mReason = 2
                ).report()
                AppMethodBeat.o(44110)
                return
            }
            else -> {
                // Also reached when t is null, in which case handleBindFailure is called with
                // null.
                ToastUtils.show(fragment.getString(R.string.login_one_login_fail_tips))
                fragment.handleBindFailure(t)

                // Maps known failure codes to a status. For example, resCode 453 gives mStatus 4
                // with mResult 1 and mReason 2, while an unlisted code such as 500 gives 5.
                val errorCode = when {
                    t?.resCode == 521 -> 2
                    t?.resCode == 453 -> 4
                    t?.resCode == 430 -> 3
                    else -> 5
                }
                LoginStatReport.CLICK_ONELOGIN_BIND_PHONE_BUTTON.Event(
                        mSelfUid = ProtoConfig.getUid(),
                        mResult = 1,
                        mStatus = errorCode,
                        mReason = 2
                ).report()
            }
        }
        AppMethodBeat.o(44110)
    }
}
