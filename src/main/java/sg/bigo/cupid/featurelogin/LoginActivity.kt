/*
 * Runs the login screen. onCreate builds the phone and WeChat button labels with leading icons,
 * sizes and animates the background, and makes the agreement text clickable. It then wires the
 * buttons to one-click login through OneLoginUtils, or to QQ and WeChat login through
 * PhoneLoginViewModel. Results come back through LiveData observers registered in onCreate and
 * through oneLoginCallback, which lead into doNextStep, showConfirmDialog, enterBindPhoneActivity
 * and the stat reports. OneLoginUtils is started with 1 from the phone button and with 2 from
 * doNextStep, and the callback branches on its requestType. The view model's authType survives
 * recreation through the "auth_type" state key.
 */
package sg.bigo.cupid.featurelogin

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.PersistableBundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.android.synthetic.main.login_activity_login_main.*

import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featurelogin.onelogin.OneLoginUtils
import sg.bigo.cupid.featurelogin.viewmodel.PhoneLoginViewModel
import sg.bigo.cupid.permission.PermissionManager
import sg.bigo.cupid.permission.PermissionRequest
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.cupid.serviceloginapi.callback.ActionCallback
import sg.bigo.cupid.servicesettingapi.LivingAuthService
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.usersystem.kickoff.KickOffUtil
import sg.bigo.cupid.usersystem.login.NextStepData
import sg.bigo.cupid.util.StatusBarUtil
import sg.bigo.cupid.widget.CenteredImageSpan
import sg.bigo.cupid.widget.ColorClickableSpan
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * login module main activity.
 */
class LoginActivity : BaseActivity() {

    /**
     * Assigned in onCreate and used through safe calls, so most calls made before onCreate do
     * nothing.
     */
    private var loginViewModel: PhoneLoginViewModel? = null

    /**
     * Handed to requestAuth in onStart; when that dialog closes it refreshes the agreement text
     * visibility and then requests the phone-state permission.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Built in onCreate around oneLoginCallback; its requestType picks which branch onToken takes.
     */
    private var oneLoginUtils: OneLoginUtils? = null

    /**
     * Empty on purpose: the base implementation does not run, and initSystemBar makes the status
     * bar translucent instead.
     */
    override fun setFitsSystemWindows() {
    }

    /**
     * These accessors return the fields set in onCreate, and null before it runs.
     */
    fun getLoginViewModel() = loginViewModel

    fun getDismissListener() = dismissListener

    fun getOneLoginUtils() = oneLoginUtils

    /**
     * Writes authType under the same "auth_type" key that onCreate reads back; nothing is saved
     * while the view model is null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        loginViewModel?.let { outState.putInt("auth_type", it.authType) }
    }

    /**
     * The ?: run branch is taken only when outState is null, because putInt otherwise returns
     * Unit; that path still closes the AppMethodBeat pair before returning.
     */
    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        AppMethodBeat.i(44062)
        super.onSaveInstanceState(outState, outPersistentState)
        loginViewModel?.apply {
            val currentAuthType = authType
            Log.i(TAG, "onSaveInstanceState auth_type: $currentAuthType")
            outState?.putInt("auth_type", currentAuthType) ?: run {
                AppMethodBeat.o(44062)
                return
            }
        }
        AppMethodBeat.o(44062)
    }

    /**
     * The base class handles the result first, then the view model gets the same request code,
     * result code and data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(44063)
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "onActivityResult, requestCode: $requestCode, resultCode: $resultCode, data:$data")
        loginViewModel?.onActivityResult(requestCode, resultCode, data)
        AppMethodBeat.o(44063)
    }

    /**
     * Order matters here: the view model must exist before the auth type is restored and the
     * observers attach, and oneLoginUtils must exist before the phone button can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(44064)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_login_main)

        loginViewModel = ViewModelHelper.getViewModel(this, PhoneLoginViewModel::class.java)

        // oneLoginCallback is a property initialized when the activity is constructed, so it is
        // already set here even though it is declared further down.
        oneLoginUtils = OneLoginUtils(this, oneLoginCallback)
        oneLoginUtils?.run {
            OneLoginUtils.applyOrientation(this@LoginActivity)
        }

        // Runs when the living-auth dialog from onStart is dismissed: it re-checks auth to show or
        // hide the agreement text, then asks for the permission that onStart skipped.
        dismissListener = DialogInterface.OnDismissListener {
            AppMethodBeat.i(44049)
            onBackCallback()
            getOrCreateProgressDlg()
            AppMethodBeat.o(44049)
        }
        var savedAuthType = 0
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, matching the default of savedAuthType.
            savedAuthType = savedInstanceState.getInt("auth_type")
            Log.i(TAG, "onCreate savedInstanceState auth_type: $savedAuthType")
            // Restoring authType keeps reportLoginStat and enterBindPhoneActivity working with the
            // same auth type after the activity is recreated.
            loginViewModel?.setAuthType(savedAuthType)
        }

        // The kick-off message is shown once: deleting the file right after the dialog is queued
        // keeps the next creation from showing it again.
        if (KickOffUtil.hasKickOffFile(this)) {
            val kickMsg = KickOffUtil.getKickOffMessage(this)
            Log.e(TAG, "onCreate isKickedOff kickMsg: $kickMsg")
            CommonDialog.Builder().apply {
                message = kickMsg
                positiveText = this@LoginActivity.getString(R.string.widget_ok)
            }.build().apply {
                onPositiveClick = { dismiss() }
            }.run {
                show(supportFragmentManager, "")
            }
            KickOffUtil.deleteKickOffFile(this)
        }

        val phoneLoginBuilder = SpannableStringBuilder()
        // The label starts with two spaces. The span over [0,1) swaps the first space for the
        // icon, and the second space stays as a gap before the text, so "  Phone" draws as icon,
        // space, "Phone".
        phoneLoginBuilder.append("  ").append(getString(R.string.login_phone_login))
        val phoneDrawable = ResourceUtils.getDrawable(R.drawable.login_phone_icon)
        val paddingLeft = 0
        val paddingTop = 0
        val imageConstantSize = 1
        // A drawable needs bounds before an image span can draw it; here they are its intrinsic
        // size, anchored at 0,0.
        phoneDrawable.setBounds(paddingLeft, paddingTop, phoneDrawable.intrinsicWidth, phoneDrawable.intrinsicHeight)
        phoneLoginBuilder.setSpan(CenteredImageSpan(phoneDrawable), 0, imageConstantSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        login_button_main_phone_login.text = phoneLoginBuilder

        val weChatLoginBuilder = SpannableStringBuilder()
        weChatLoginBuilder.append("  ").append(getString(R.string.login_wechat_login))
        val weChatDrawable = ResourceUtils.getDrawable(R.drawable.login_wechat_white_icon)
        weChatDrawable.setBounds(paddingLeft, paddingTop, weChatDrawable.intrinsicWidth, weChatDrawable.intrinsicHeight)
        weChatLoginBuilder.setSpan(
            CenteredImageSpan(weChatDrawable), 0, imageConstantSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        login_main_iv_wechat_login.text = weChatLoginBuilder

        val screenWidth = ScreenUtils.getScreenWidth()
        // The height is four times the screen width: 1080 * 3000 / 750 = 4320. Multiplying before
        // dividing keeps integer truncation to the last step.
        val height = screenWidth * 3000 / 750

        // The pre and post background images share one params object, and the container gets
        // ConstraintLayout params of the same size.
        FrameLayout.LayoutParams(screenWidth, height).apply {
            loginMainBgAnimationIvPre.layoutParams = this
            loginMainBgAnimationIvPost.layoutParams = this
            iv_container.layoutParams = ConstraintLayout.LayoutParams(screenWidth, height)
        }

        val preAnimation = AnimationUtils.loadAnimation(AppContext.getApplicationContext(), R.anim.login_main_background_pre_anim)
        val postAnimation = AnimationUtils.loadAnimation(AppContext.getApplicationContext(), R.anim.login_main_background_post_anim)
        // Each background image runs its own animation, both loaded with the application context.
        loginMainBgAnimationIvPre.startAnimation(preAnimation)
        loginMainBgAnimationIvPost.startAnimation(postAnimation)

        val sUserPrivacy = getString(R.string.login_user_privacy)
        val sUserAgreement = getString(R.string.login_user_agreement)
        val sPrivacyAgreement = getString(R.string.login_privacy_agreement)
        val sBroadcastAgreement = getString(R.string.login_broadcast_agreement)
        val sDot = getString(R.string.login_word_dot)
        val builderAgree = SpannableStringBuilder()
        val color = ResourceUtils.getColor(R.color.login_protocol_text_color)
        // The text is built as: privacy prefix, user agreement, dot, privacy agreement, dot,
        // broadcast agreement, closing chevron. The span offsets below rely on this order.
        builderAgree.append(sUserPrivacy)
        builderAgree.append(sUserAgreement)
        builderAgree.append(sDot)
        builderAgree.append(sPrivacyAgreement)
        builderAgree.append(sDot)
        builderAgree.append(sBroadcastAgreement)
        builderAgree.append(getString(R.string.login_closing_chevron))

        // The first link covers the user agreement. For example, with a 10-character prefix and a
        // 6-character agreement, the span is [10,16).
        var nSCount = sUserPrivacy.length
        var nECount = sUserPrivacy.length + sUserAgreement.length
        builderAgree.setSpan(
            ColorClickableSpan(color) {
                SRouter.getInstance().route("/setting/useragreement").navigate(this)
            },
            nSCount, nECount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The +1 steps over sDot, so the offsets line up only while that string is one character
        // long. Continuing the example, the privacy link starts at 17.
        nSCount = nECount + 1
        nECount = nSCount + sPrivacyAgreement.length

        builderAgree.setSpan(
            ColorClickableSpan(color) {
                SRouter.getInstance().route("/setting/privacyagreement").navigate(this)
            },
            nSCount, nECount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The broadcast link starts one character past the end of the privacy link, again skipping
        // a single-character dot.
        nSCount = nECount + 1
        nECount = nSCount + sBroadcastAgreement.length
        builderAgree.setSpan(
            ColorClickableSpan(color) {
                SRouter.getInstance().route("/setting/broadcastagreement").navigate(this)
            },
            nSCount, nECount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        login_tv_user_agreement.text = builderAgree
        // A transparent highlight stops the tapped link from getting a colored background.
        login_tv_user_agreement.highlightColor = Color.TRANSPARENT
        // ClickableSpan taps are only delivered through a LinkMovementMethod; the check keeps one
        // that is already set.
        if (login_tv_user_agreement.movementMethod !is LinkMovementMethod) {
            login_tv_user_agreement.movementMethod = LinkMovementMethod.getInstance()
        }

        loginFeedBack.setOnClickListener(FeedbackClickListener(this))
        // The progress shown here is hidden by onDone, or by onToken when the code is "-1".
        login_button_main_phone_login.setOnClickListener {
            showProgress(R.string.login_loading)
            oneLoginUtils?.startOneLogin(1)
        }
        login_main_iv_qq_login.setOnClickListener {
            loginViewModel?.startQQLogin()
        }
        login_main_iv_wechat_login.setOnClickListener {
            loginViewModel?.startWeChatLogin()
        }

        // A third-party login opens the main page (200) or goes on with doNextStep (426), and a bind
        // result leads back into it (or to the confirm dialog when the phone has an account).
        loginViewModel?.thirdPartyLoginResult?.observe(this, ThirdPartyLoginObserver(this))
        loginViewModel?.weChatLoginError?.observe(this, WeChatNotInstalledObserver(this))
        loginViewModel?.qqLoginError?.observe(this, QqNotInstalledObserver(this))

        // true shows the loading dialog and false hides it.
        loginViewModel?.thirdPartyLoadingStatus?.observe(this, Observer {
            if (it) {
                showProgress(R.string.login_loading)
            } else {
                hideProgress()
            }
        })
        loginViewModel?.bindPhoneResult?.observe(this, BindPhoneResultObserver(this))

        loginViewModel?.loginByCookieResult?.observe(this, LoginSuccessObserver(this))
        // Sets the agreement text visibility once before any auth dialog is involved, then reports
        // that the page was entered.
        onBackCallback()
        LoginStatReport.ENTER_LOGIN_PAGE.Event().report()
        AppMethodBeat.o(44064)
    }

    override fun initSystemBar() {
        AppMethodBeat.i(44065)
        StatusBarUtil.setTranslucentStatusBar(this, false, false)
        AppMethodBeat.o(44065)
    }

    /**
     * The agreement text is visible only when checkAuth(this, 0) passes. INVISIBLE keeps its space
     * in the layout so the other views do not move.
     */
    private fun onBackCallback() {
        AppMethodBeat.i(44066)
        if (ServiceLocator.getInstance(LivingAuthService::class.java)
                .checkAuth(this, 0)
        ) {
            login_tv_user_agreement.visibility = View.VISIBLE
        } else {
            login_tv_user_agreement.visibility = View.INVISIBLE
        }
        AppMethodBeat.o(44066)
    }

    /**
     * Only calls super between the trace markers; the view model and oneLoginUtils are not
     * released here.
     */
    override fun onDestroy() {
        AppMethodBeat.i(44067)
        super.onDestroy()
        AppMethodBeat.o(44067)
    }

    override fun onStart() {
        AppMethodBeat.i(44068)
        super.onStart()
        // Without auth, this requests it and returns early. The permission request then waits for
        // dismissListener, so it does not run at the same time as the auth dialog.
        if (!ServiceLocator.getInstance(LivingAuthService::class.java)
                .checkAuth(this, 0)
        ) {
            ServiceLocator.getInstance(LivingAuthService::class.java).requestAuth(
                this,
                0,
                1,
                dismissListener
            )
            AppMethodBeat.o(44068)
            return
        }
        getOrCreateProgressDlg()
        AppMethodBeat.o(44068)
    }

    /**
     * Asks for READ_PHONE_STATE with request code 1023. Both callbacks are empty, so granting or
     * denying does not change the screen.
     */
    private val permissionRequest: PermissionRequest = PermissionRequest.Builder(
        arrayOf(Manifest.permission.READ_PHONE_STATE),
        1023
    )
        .setCallback(object : PermissionManager.PermissionCallback {
            override fun onGranted() {
            }

            override fun onDenied() {
            }
        })
        .build()
    private fun getOrCreateProgressDlg() { // 进入该页面需要获取readPhoneState权限
        // Only requests the phone-state permission, each time it is called from onStart or the
        // dismiss listener.
        AppMethodBeat.i(44069)
        PermissionManager.getInstance().requestPermissions(this, permissionRequest)
        AppMethodBeat.o(44069)
    }

    /**
     * A single-button dialog whose OK simply dismisses it, tagged "showErrorDialog" in the
     * fragment manager.
     */
    internal fun showErrorDialog(msg: String) {
        AppMethodBeat.i(44075)
        CommonDialog.Builder().apply {
            message = msg
            positiveText = this@LoginActivity.getString(R.string.widget_ok)
        }.build().apply {
            onPositiveClick = { dismiss() }
        }.run {
            show(supportFragmentManager, "showErrorDialog")
        }
        AppMethodBeat.o(44075)
    }

    /**
     * 成功获取到user信息后，根据服务器返回值判断下一步动作
     * 1. 为0就登录;
     * 2. 21绑定手机号,
     * 3. 22进入新资料设置页;
     */
    internal fun doNextStep(loginResultData: LoginResultData?) {
        AppMethodBeat.i(44074)
        // A null loginResultData gives a null nextStep, which falls through to the error log at
        // the end.
        val nextStep = loginResultData?.nextStep
        if (nextStep == null || nextStep != 0) {
            // Step 21 starts one-click login as request type 2, so oneLoginCallback continues the
            // bind-phone flow.
            if (nextStep != null && nextStep == 21) {
                Log.i(TAG, "doNextStep go to bind phone")
                showProgress(R.string.login_loading)
                oneLoginUtils?.startOneLogin(2)
            } else {
                if (nextStep != null && nextStep == 22) {
                    Log.i(TAG, "doNextStep go to set profile")
                    SRouter.getInstance()
                        .route("/login/loginpage/newprofilepage").run {
                            withParcelable(
                                "nextStep",
                                NextStepData().apply {
                                    // These !! cannot throw, because reaching step 22 means
                                    // loginResultData was not null.
                                    account = loginResultData!!.account
                                    uid = loginResultData!!.uid
                                    tempCookie = loginResultData!!.ticket
                                }
                            )
                            navigate(this@LoginActivity)
                        }
                } else {
                    Log.e(TAG, "doNextStep : " + loginResultData?.nextStep)
                }
            }
        } else {
            // Step 0 logs in with the cookie. uid and ticket must be non-null here, or a
            // NullPointerException is thrown, since nothing catches it.
            loginViewModel?.loginByCookie(
                loginResultData!!.uid!!.toLong(),
                loginResultData!!.ticket!!
            )
        }
        AppMethodBeat.o(44074)
    }

    /**
     * 显示电话号码已绑定他人账号弹窗
     * @param loginResultData LoginResultData
     */
    internal fun showConfirmDialog(loginResultData: LoginResultData?) {
        // Reports the popup first. OK replays doNextStep with the same data, and the cancel
        // handler does nothing.
        AppMethodBeat.i(44077)
        LoginStatReport.POPUP_HAS_BEEN_BIND_DIALOG.Event().report()
        CommonDialog.Builder().apply {
            cancelable = true
            title = getString(R.string.login_phone_account_has_exit_tips)
            message = getString(R.string.login_phone_account_has_exit_bind_message)
            positiveText = this@LoginActivity.getString(R.string.widget_ok)
            negativeText = this@LoginActivity.getString(R.string.widget_cancel)
        }.build().apply {
            onPositiveClick = {
                dismiss()
                doNextStep(loginResultData)
            }
            onNegativeClick = { }
        }.run {
            show(this@LoginActivity.supportFragmentManager, "showConfirmDialog")
        }
        AppMethodBeat.o(44077)
    }

    internal fun reportLoginStat(resCode: Int?) {
        AppMethodBeat.i(44076)
        // Nothing is reported when the result code is null, or when there is no view model to give
        // an authType.
        if (resCode == null) {
            AppMethodBeat.o(44076)
            return
        }
        val authType = loginViewModel?.authType ?: run {
            AppMethodBeat.o(44076)
            return
        }
        // Only authType 1 reports. Codes 200 and 426 count as result 1, and any other code, such
        // as 401, counts as result 2.
        if (authType == 1) {
            LoginStatReport.CLICK_ONELOGIN_BUTTON.Event(
                loginResult = when (resCode) {
                    200, 426 -> {
                        1
                    }
                    else -> {
                        2
                    }
                }
            ).report()
        }
        AppMethodBeat.o(44076)
    }

    internal fun enterBindPhoneActivity(loginResultData: LoginResultData?) {
        AppMethodBeat.i(44078)
        // Does nothing for null data. Otherwise it opens the bind-phone page with the account, uid
        // and ticket, plus the current authType, which may be null.
        loginResultData?.run {
            SRouter.getInstance()
                .route("/login/loginpage/bindphone").run {
                    withParcelable(
                        "nextStep",
                        NextStepData().apply {
                            account = loginResultData.account
                            uid = loginResultData.uid
                            tempCookie = loginResultData.ticket
                        }
                    )
                    withSerializable(
                        "accountType",
                        loginViewModel?.authType
                    )
                    navigate(this@LoginActivity)
                }
        }
        AppMethodBeat.o(44078)
    }

    private fun reportOneLoginGetPhoneResult(requestType: Int, result: Int) {
        AppMethodBeat.i(44079)
        // Request type 1 reports the login phone status and type 2 the bind-phone status; any
        // other type reports nothing.
        when (requestType) {
            1 -> {
                LoginStatReport.ONELOGIN_GET_PHONE_STATUS.Event(result = result).report()
            }
            2 -> {
                LoginStatReport.ONELOGIN_BINDPHONE_GET_PHONE_STATUS.Event(result = result).report()
            }
        }
        AppMethodBeat.o(44079)
    }

    /**
     * Receives every outcome of OneLoginUtils and routes it by the requestType in use.
     */
    private val oneLoginCallback: ActionCallback = object : ActionCallback {
        override fun onDone() {
            AppMethodBeat.i(44050)
            // Ends the progress shown by the phone button or by doNextStep.
            hideProgress()
            AppMethodBeat.o(44050)
        }

        override fun onToken(code: String?) {
            AppMethodBeat.i(44051)
            // A null code is ignored; of the non-null codes, only "-1" and "-20303" lead anywhere.
            code ?: run {
                AppMethodBeat.o(44051)
                return
            }
            when (code) {
                "-1", "-20303" -> {
                    // In the login flow both codes open the phone login page, but only "-1" hides
                    // the progress and reports result 2.
                    val loginUtils = oneLoginUtils
                    if (loginUtils != null && loginUtils.requestType == 1) {
                        if (code == "-1") {
                            hideProgress()
                            reportOneLoginGetPhoneResult(1, 2)
                        }
                        SRouter.getInstance()
                            .route("/login/loginpage/phonelogin")
                            .navigate(this@LoginActivity)
                        AppMethodBeat.o(44051)
                        return
                    }
                    // In the bind flow the same two codes open the bind-phone page with the view
                    // model's stored login result. Any other requestType does nothing.
                    val bindUtils = oneLoginUtils ?: run {
                        AppMethodBeat.o(44051)
                        return
                    }
                    if (bindUtils.requestType == 2) {
                        if (code == "-1") {
                            hideProgress()
                            reportOneLoginGetPhoneResult(2, 2)
                        }
                        enterBindPhoneActivity(loginViewModel?.mLoginResultData)
                    }
                }
            }
            AppMethodBeat.o(44051)
        }

        override fun onFail(type: Int, processId: String, token: String, authCode: String) {
            AppMethodBeat.i(44052)
            // Type 1 reports result 1 and logs in by pin code, passing authCode as authResult,
            // token as accountType and processId as accessCode.
            when (type) {
                1 -> {
                    reportOneLoginGetPhoneResult(1, 1)
                    loginViewModel?.loginByPinCode(
                        channelType = 1,
                        authResult = authCode,
                        accountType = token,
                        accessCode = processId
                    )
                }
                2 -> {
                    // Type 2 binds the phone with the stored login result and authType. If any of
                    // these is null, !! throws, the catch only logs it, and no bind request is
                    // sent.
                    try {
                        reportOneLoginGetPhoneResult(2, 1)
                        loginViewModel?.bindPhone(
                            loginViewModel?.mLoginResultData?.account!!,
                            loginViewModel?.mLoginResultData?.uid!!,
                            loginViewModel?.mLoginResultData?.ticket!!,
                            0L,
                            0,
                            loginViewModel?.authType!!,
                            0,
                            1,
                            processId,
                            token,
                            "".toByteArray(),
                            authCode
                        )
                    } catch (ex: NullPointerException) {
                        Log.e(TAG, "bindPhone NullPointerException ${ex.message}")
                    }
                }
            }
            AppMethodBeat.o(44052)
        }
    }

    companion object {
        /**
         * Log tag used by every log call in this activity.
         */
        private const val TAG = "LoginActivity"
    }
}
