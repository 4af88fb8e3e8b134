package sg.bigo.cupid.featureaccount.bindphone

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.featureaccount.R
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.widget.edittext.PhoneEditView
import sg.bigo.cupid.widget.edittext.PinCodeEditView

/**
 * Binds a phone to the logged-in account with a pin code: the code is sent to the phone typed in
 * (again after the count-down), and the phone and the code typed in bind it; a bound phone is told to
 * the pages that show it (the bind-success broadcast) and the page closes.
 */
class BindPhoneActivity : BaseActivity() {
    private var viewModel: BindPhoneViewModel? = null

    companion object {
        fun getViewModel(activity: BindPhoneActivity): BindPhoneViewModel? = activity.viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_activity_bind_phone)
        val model = ViewModelHelper.getViewModel(this, BindPhoneViewModel::class.java)
        viewModel = model
        val pinCodeEdit = findViewById<PinCodeEditView>(R.id.pincode_edit)
        model.pinCodeResult.observe(this, Observer { code ->
            if (code == 200) {
                ToastUtils.show(getString(R.string.common_pincode_send_success))
            } else {
                AccountResCodeUtil.getPinCodeErrorMsg(code).takeIf { it.isNotEmpty() }?.let { ToastUtils.show(it) }
            }
        })
        model.countDown.observe(this, Observer { seconds ->
            val tips = pinCodeEdit.getPincodeTips()
            tips.isEnabled = seconds == 0L
            tips.text = if (seconds == 0L) getString(R.string.account_bind_phone_get_pin_code)
            else getString(R.string.account_bind_phone_sms_regain_count_down, seconds)
        })
        model.bindPhoneLoading.observe(this, Observer { loading ->
            if (loading == true) showProgress(R.string.common_loading) else hideProgress()
        })
        model.bindPhoneResult.observe(this, Observer { code ->
            when (code) {
                200 -> {
                    ToastUtils.show(getString(R.string.account_bind_phone_success))
                    EventBusFactory.getBroadcastBus().post("sg.bigo.cupid.action.BIND_PHONE_SUCCESS", null)
                    finish()
                }
                409, 400 -> ToastUtils.show(getString(R.string.account_has_been_existed))
                else -> ToastUtils.show(getString(R.string.account_bind_phone_error))
            }
        })
        pinCodeEdit.getPincodeTips().setOnClickListener {
            val phoneEdit = findViewById<PhoneEditView>(R.id.phone_edit)
            if (!phoneEdit.mIsPhoneValid) {
                ToastUtils.show(getString(R.string.account_phone_invalid))
                return@setOnClickListener
            }
            model.getPinCode(("86" + phoneEdit.getEtPhoneNumber().text).toLong(), 1)
        }
        findViewById<View>(R.id.btn_bind).setOnClickListener(LoginClickListener(this))
    }

    /** The numbers typed in could not be read: the page stays for another try. */
    fun onLoginFailed() {
        hideProgress()
    }
}
