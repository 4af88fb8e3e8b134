/*
 * Wires the QQ and WeChat buttons, and the results of the activity's PhoneLoginViewModel, to
 * listener and observer objects that are each handed this fragment. It then turns a server reply's
 * nextStep into the next action. Host activities also call it directly: PhoneLoginActivity
 * forwards activity results through phoneLoginViewModel, and PinCodeLoginActivity passes its own
 * next-step replies and error texts to handleNextStep and showErrorMessage.
 */
package sg.bigo.cupid.featurelogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featurelogin.viewmodel.PhoneLoginViewModel
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.ui.BaseFragment
import sg.bigo.cupid.usersystem.login.NextStepData
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.log.Log
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * The QQ and WeChat login buttons of the phone login pages. It shares its activity's
 * PhoneLoginViewModel; a third-party login that needs a further step (426) goes on here: a cookie
 * login (0), binding a phone (21) or the new user's profile (22).
 */
class ThirdLoginFragment : BaseFragment() {
    /**
     * Null until onViewCreated. It is public so host activities can reach it.
     */
    var phoneLoginViewModel: PhoneLoginViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_fragment_third_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model is fetched with the activity as owner rather than this fragment, matching the
        // activity-owned lookups in the host pages.
        val model = ViewModelHelper.getViewModel(requireActivity(), PhoneLoginViewModel::class.java)
        phoneLoginViewModel = model
        view.findViewById<View>(R.id.login_third_qq).setOnClickListener(QqLoginClickListener(this))
        view.findViewById<View>(R.id.login_third_wechat).setOnClickListener(WeChatLoginClickListener(this))
        // The observers are bound to the view's lifecycle, so a recreated view does not leave a
        // second set on the same model.
        model.thirdPartyLoadingStatus.observe(viewLifecycleOwner, LoadingStateObserver(this))
        model.qqLoginError.observe(viewLifecycleOwner, QqNotInstalledObserver(this))
        model.weChatLoginError.observe(viewLifecycleOwner, WeChatNotInstalledObserver(this))
        model.thirdPartyLoginResult.observe(viewLifecycleOwner, ThirdPartyLoginObserver(this))
        model.bindPhoneResult.observe(viewLifecycleOwner, OneLoginResultObserver(this))
        model.loginByCookieResult.observe(viewLifecycleOwner, LoginResultObserver(this))
    }

    fun handleNextStep(data: LoginResultData) {
        Log.i(TAG, "handleNextStep: ${data.nextStep}")
        // Example: a reply with nextStep 22 opens the new-profile page with its account, uid and
        // ticket. Any value other than 0, 21 or 22 is only logged.
        when (data.nextStep) {
            // The outcome arrives through loginByCookieResult, observed above.
            0 -> phoneLoginViewModel?.loginByCookie(data.uid, data.ticket)
            21 -> handleBindFailure(data)
            22 -> SRouter.getInstance().route("/login/loginpage/newprofilepage")
                .withParcelable("nextStep", nextStepOf(data))
                .navigate(this)
            else -> Log.e(TAG, "handleNextStep : ${data.nextStep}")
        }
    }

    /**
     * A one-button dialog on childFragmentManager, so it belongs to this fragment; OK only
     * dismisses it.
     */
    fun showErrorMessage(msg: String) {
        CommonDialog.Builder().apply {
            message = msg
            positiveText = getString(R.string.widget_ok)
        }.build().apply {
            onPositiveClick = { dismiss() }
        }.run {
            show(childFragmentManager, "showErrorMessage")
        }
    }

    /** The phone already has an account (409): binding it anyway is asked first. */
    fun handleAlreadyBound(data: LoginResultData) {
        CommonDialog.Builder().apply {
            cancelable = true
            title = getString(R.string.login_phone_account_has_exit_tips)
            message = getString(R.string.login_phone_account_has_exit_bind_message)
            positiveText = getString(R.string.widget_ok)
            negativeText = getString(R.string.widget_cancel)
        }.build().apply {
            // The confirm listener is built with this fragment, the reply and the dialog, then
            // invoked with the click's argument.
            onPositiveClick = { BindConfirmClickListener(this@ThirdLoginFragment, data, this)(it) }
            onNegativeClick = { BindCancelClickListener(it) }
        }.run {
            show(childFragmentManager, "handleAlreadyBound")
        }
    }

    /** The phone is bound on the bind-phone page instead. */
    fun handleBindFailure(data: LoginResultData?) {
        // A null reply does nothing.
        data ?: return
        SRouter.getInstance().route("/login/loginpage/bindphone")
            .withParcelable("nextStep", nextStepOf(data))
            .withSerializable("accountType", phoneLoginViewModel?.authType)
            .navigate(this)
    }

    /**
     * The reply's ticket travels as tempCookie. The new-profile page later passes it to
     * writeRegisterUserInfo and loginByCookie.
     */
    private fun nextStepOf(data: LoginResultData) = NextStepData().apply {
        account = data.account
        uid = data.uid
        tempCookie = data.ticket
    }

    companion object {
        private const val TAG = "ThirdLoginFragment"
    }
}
