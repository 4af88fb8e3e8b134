/*
 * Shows two setting rows and keeps each row's hint text and colour in step with LiveData from
 * AccountSafetyModel. onCreate first paints both rows red and not verified and locks the phone
 * row; observers then repaint them from mSafeLiveUserInfo and mPhoneResult. A click on a row
 * either opens a bind-phone screen or a Flutter route. User info is reloaded after a
 * BIND_PHONE_SUCCESS broadcast or the first linkd connection, and every onResume asks IUserInfo
 * for extra info through a listener from the model.
 */
package sg.bigo.cupid.featuresetting.accountsafety

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.eventbus.EventBus
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.featuresetting.FeatureSettingIds
import sg.bigo.cupid.featuresetting.widget.CommonTopBar
import sg.bigo.cupid.featuresetting.widget.SettingItemView
import sg.bigo.cupid.proto.linkd.Listener
import sg.bigo.cupid.proto.linkd.LinkdListenerManager
import sg.bigo.cupid.report.FlutterRouter
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.statis.roomstat.MyCommonStatReport
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * @description 账户安全界面
 */
class AccountSafetyActivity : BaseActivity(), View.OnClickListener, EventBus.Subscriber, CommonTopBar.OnBackCallback {

    /**
     * Set in onCreate; every use goes through ?., so calls that arrive before onCreate do nothing.
     */
    var viewModel: AccountSafetyModel? = null

    companion object {

        /**
         * auth_type 2 or 3 gives the grey verified hint; any other value, for example 0 or 1,
         * gives the red not-verified hint.
         */
        private fun setVerifiedState(activity: AccountSafetyActivity, itemView: SettingItemView, authType: Short) {
            AppMethodBeat.i(44772)
            when (authType) {
                2.toShort() -> {
                    itemView.setHint(FeatureSettingIds.Strings.setting_have_verified)
                    itemView.setHintColor(FeatureSettingIds.Colors.tc2_text_grey)
                }
                3.toShort() -> {
                    itemView.setHint(FeatureSettingIds.Strings.setting_have_verified)
                    itemView.setHintColor(FeatureSettingIds.Colors.tc2_text_grey)
                }
                else -> {
                    itemView.setHint(FeatureSettingIds.Strings.setting_not_verified)
                    itemView.setHintColor(FeatureSettingIds.Colors.rc1_red)
                }
            }
            AppMethodBeat.o(44772)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(44764)
        super.onCreate(savedInstanceState)
        setContentView(FeatureSettingIds.Layout2.setting_activity_account_safety)
        viewModel = ViewModelHelper.getViewModel(this, AccountSafetyModel::class.java)
        findViewById<CommonTopBar>(FeatureSettingIds.Id.cl_top_bar).backCallback = this
        findViewById<SettingItemView>(FeatureSettingIds.Id.sv_account_safety).setHint(FeatureSettingIds.Strings.setting_not_verified)
        findViewById<SettingItemView>(FeatureSettingIds.Id.sv_account_safety).setHintColor(FeatureSettingIds.Colors.rc1_red)
        // Stays unclickable until mPhoneResult delivers its first non-null value, so a click
        // cannot act on an unknown phone state.
        findViewById<SettingItemView>(FeatureSettingIds.Id.sv_account_safety).setClickable(false)
        findViewById<SettingItemView>(FeatureSettingIds.Id.sv_account_safety).setOnClickListener(this)
        findViewById<SettingItemView>(FeatureSettingIds.Id.sv_verified).setHint(FeatureSettingIds.Strings.setting_not_verified)
        findViewById<SettingItemView>(FeatureSettingIds.Id.sv_verified).setHintColor(FeatureSettingIds.Colors.rc1_red)
        findViewById<SettingItemView>(FeatureSettingIds.Id.sv_verified).setOnClickListener(this)
        // Bound to the activity lifecycle; a null UserInfo leaves the row unchanged.
        viewModel?.mSafeLiveUserInfo?.observe(this, object : Observer<UserInfo> {
            override fun onChanged(userInfo: UserInfo?) {
                AppMethodBeat.i(44761)
                userInfo?.let {
                    Log.i("AccountSafetyActivity", "(initModel)auth_type: ${it.auth_type.toInt()}")
                    setVerifiedState(this@AccountSafetyActivity, findViewById<SettingItemView>(FeatureSettingIds.Id.sv_verified), it.auth_type)
                }
                AppMethodBeat.o(44761)
            }
        })
        // A null value is ignored; any other value unlocks the row, with 0L painting it red and
        // not verified and, for example, 5L painting it grey and verified.
        viewModel?.mPhoneResult?.observe(this, Observer {
            AppMethodBeat.i(44762)
            it?.let {
                findViewById<SettingItemView>(FeatureSettingIds.Id.sv_account_safety).setClickable(true)
                if (it != 0L) {
                    findViewById<SettingItemView>(FeatureSettingIds.Id.sv_account_safety).setHint(FeatureSettingIds.Strings.setting_have_verified)
                    findViewById<SettingItemView>(FeatureSettingIds.Id.sv_account_safety).setHintColor(FeatureSettingIds.Colors.tc2_text_grey)

                } else {
                    findViewById<SettingItemView>(FeatureSettingIds.Id.sv_account_safety).setHint(FeatureSettingIds.Strings.setting_not_verified)
                    findViewById<SettingItemView>(FeatureSettingIds.Id.sv_account_safety).setHintColor(FeatureSettingIds.Colors.rc1_red)
                }
            }
            AppMethodBeat.o(44762)
        })
        // Only this action is delivered to onEvent; the registration is removed in onDestroy.
        EventBusFactory.getBroadcastBus().register(this, "sg.bigo.cupid.action.BIND_PHONE_SUCCESS")
        // linkdListener is a property, so it is already built when onCreate runs, even though it
        // is declared further down.
        LinkdListenerManager.getInstance().addOneShotListener(linkdListener)
        AppMethodBeat.o(44764)
    }

    /**
     * Any other action is ignored.
     */
    override fun onEvent(action: String?, data: Bundle?) {
        AppMethodBeat.i(44765)
        if (TextUtils.equals(action, "sg.bigo.cupid.action.BIND_PHONE_SUCCESS")) {
            viewModel?.getUserInfo()
        }
        AppMethodBeat.o(44765)
    }

    override fun onResume() {
        AppMethodBeat.i(44766)
        super.onResume()
        viewModel?.let {
            // Runs on each resume, so returning from another screen requests the data again; if
            // viewModel is null, no request is made.
            ServiceLocator.getInstance(IUserInfo::class.java).getMyUserExtraInfo(true,
                it.MyUserExtraInfoListener()
            )
        }
        AppMethodBeat.o(44766)
    }

    override fun onDestroy() {
        AppMethodBeat.i(44767)
        super.onDestroy()
        EventBusFactory.getBroadcastBus().unregister(this)
        AppMethodBeat.o(44767)
    }

    override fun onBackCallback() {
        AppMethodBeat.i(44768)
        finish()
        AppMethodBeat.o(44768)
    }

    override fun onClick(v: View?) {
        AppMethodBeat.i(44769)
        // A null view or any other id does nothing.
        when (v?.id) {
            FeatureSettingIds.Id.sv_account_safety -> {
                // The stat is reported on every click on this row, before either branch is chosen.
                MyCommonStatReport.CLICK_PHONE_VERIFICATION.Builder().report()
                if (viewModel?.mPhoneNum != 0L) {
                    val bundle = Bundle()
                    // Example: 12345 becomes "12345" and is passed on as "345"; a value with two
                    // or fewer digits, such as 42, fails the length check below, and the click
                    // opens nothing.
                    val phoneNum = viewModel?.mPhoneNum.toString()
                    // The first two characters are dropped before the number is passed on
                    if (phoneNum.length > 2) {
                        bundle.putString("phoneNum", phoneNum.substring(2))
                        ServiceLocator.getInstance(FlutterRouter::class.java).open("bigodate_flutter/phonenumauth", bundle)
                    }
                } else {
                    // With no number bound, the user is sent to bind one; a later
                    // BIND_PHONE_SUCCESS broadcast is handled in onEvent, which reloads user info.
                    ServiceLocator.getInstance(AccountService::class.java).showBindPhoneActivity(this)
                }
            }
            FeatureSettingIds.Id.sv_verified -> {
                MyCommonStatReport.CLICK_VERIFIED.Builder().report()
                // No bundle is passed; this route gets no data from this screen.
                ServiceLocator.getInstance(FlutterRouter::class.java).open("bigodate_flutter/identityauth", null)
            }
        }
        AppMethodBeat.o(44769)
    }

    /**
     * Added as a one-shot listener; it reloads user info only when isFirstConnected is set, and
     * ignores every other state change.
     */
    private val linkdListener = object : Listener() {
        override fun onConnectStateChanged(stat: Listener.LinkdConnectState) {
            AppMethodBeat.i(44763)
            if (stat.isFirstConnected) {
                viewModel?.getUserInfo()
            }
            AppMethodBeat.o(44763)
        }
    }

}
