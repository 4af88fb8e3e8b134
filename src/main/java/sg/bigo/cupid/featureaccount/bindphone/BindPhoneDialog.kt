/*
 * Runs a two-panel phone-binding dialog. The phone panel checks the number and asks the view model
 * for a pin code; the pin panel then sends that code to bind the phone. onViewCreated gets the
 * view model, connects five LiveData streams to nested observer classes and sets up the clicks.
 * Each nested class holds only a reference to the dialog and calls back into its methods.
 * startCountDown moves from the phone panel to the pin panel and showPhonePanel moves back, so the
 * back button's visibility tracks which panel is shown.
 */
package sg.bigo.cupid.featureaccount.bindphone

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureaccount.R
import sg.bigo.cupid.serviceaccountapi.bean.BindPhoneAuthType
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.cupid.widget.BaseDialog
import sg.bigo.cupid.widget.button.MainPinkButton
import sg.bigo.cupid.widget.button.MainPinkGrayButton
import sg.bigo.cupid.widget.edittext.PhoneEditView
import sg.bigo.cupid.widget.edittext.PinEntryEditText
import sg.bigo.log.Log

/**
 * The bind-phone dialog ("/cupid/account/bindphonedialog", which the account service shows when the
 * carrier's one-tap bind gives no token): the phone typed in gets a pin code, then the pin typed in
 * binds it; a phone bound to another account goes back to the phone.
 */
class BindPhoneDialog : BaseDialog() {
    /**
     * Set in onViewCreated and null before that, so calls made through it with ?. do nothing until
     * the view exists.
     */
    var viewModel: BindPhoneViewModel? = null

    /**
     * Returns this dialog's layout resource to the base class.
     */
    override fun getProgressDialog(): Int = R.layout.account_dialog_bind_phone

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers below are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed rather than when the dialog object goes away.
        val model = ViewModelHelper.getViewModel(this, BindPhoneViewModel::class.java)
        viewModel = model
        model.pinCodeResult.observe(viewLifecycleOwner, SendPinCodeObserver(this))
        // Pin sending and binding have separate loading streams, but both show and hide the same
        // progress through showLoading and hideLoading.
        model.pinCodeLoading.observe(viewLifecycleOwner, LoadingStateObserverCopy(this))
        model.countDown.observe(viewLifecycleOwner, CountDownObserver(this))
        model.bindPhoneLoading.observe(viewLifecycleOwner, LoadingStateObserver(this))
        model.bindPhoneResult.observe(viewLifecycleOwner, BindResultObserver(this))
        // The get-code button follows the number's validity while it is typed.
        findViewById(R.id.phoneEdit).let { (it as PhoneEditView).mPhoneValidCallBack = PhoneValidListener(this) }
        findViewById(R.id.getPinCodeButton).setOnClickListener { requestPinCode() }
        // The re-get button on the pin panel calls requestPinCode without the validity gate on the
        // phone panel's button, which is why requestPinCode checks mIsPhoneValid again.
        findViewById(R.id.btnGetPinCode).setOnClickListener(ReGetPinCodeClickListener(this))
        (findViewById(R.id.pinEntryEditText) as PinEntryEditText).setOnPinEnteredListener(PinEnteredListener(this))
        // Goes back without clearing the pin box, unlike onAccountExisted.
        findViewById(R.id.bindPhoneBack).setOnClickListener { showPhonePanel() }
        findViewById(R.id.bindPhoneClose).setOnClickListener { dismiss() }
    }

    /**
     * Searches the dialog's root view; requireView throws IllegalStateException when there is no
     * view yet or the view is already destroyed.
     */
    fun findViewById(id: Int): View = requireView().findViewById(id)

    fun showLoading(msgResId: Int) = showProgress(msgResId)

    fun hideLoading() = hideProgress()

    /** Asks a pin code for the phone typed in. */
    fun requestPinCode() {
        val phoneEdit = findViewById(R.id.phoneEdit) as PhoneEditView
        // An invalid number only shows a toast, and no request is made, so no loading or result
        // stream changes.
        if (!phoneEdit.mIsPhoneValid) {
            ToastUtils.show(getString(R.string.account_phone_invalid))
            return
        }
        // The country code goes in front of the typed digits before parsing; for example,
        // 13800000000 becomes 8613800000000.
        viewModel?.getPinCode(("86" + phoneEdit.getEtPhoneNumber().text).toLong(), 1)
    }

    /** The code is sent: the pin panel shows, with the count-down on its button. */
    fun startCountDown() {
        // Called from SendPinCodeObserver on a 200 response; the count-down text on the re-get
        // button comes from CountDownObserver.
        findViewById(R.id.mPhonePanel).visibility = View.GONE
        findViewById(R.id.mPinCodePanel).visibility = View.VISIBLE
        findViewById(R.id.bindPhoneBack).visibility = View.VISIBLE
        // Moves focus to the pin box so the code can be typed at once.
        findViewById(R.id.pinEntryEditText).requestFocus()
    }

    /** The phone has an account already: another phone is typed in. */
    fun onAccountExisted() {
        (findViewById(R.id.pinEntryEditText) as EditText).setText("")
        // The pin box is cleared first so an old code is not still there if the pin panel is shown
        // again.
        showPhonePanel()
    }

    /**
     * Reverses startCountDown and hides the back button, since the phone panel is the first step.
     */
    private fun showPhonePanel() {
        findViewById(R.id.mPinCodePanel).visibility = View.GONE
        findViewById(R.id.bindPhoneBack).visibility = View.GONE
        findViewById(R.id.mPhonePanel).visibility = View.VISIBLE
    }

    internal class PhoneValidListener(dialog: BindPhoneDialog) : PhoneEditView.PhoneValidCallBack {
        private val mDialog = dialog

        /**
         * Looks the button up through the phone panel and sets its enabled state straight from the
         * callback's flag.
         */
        override fun onValidChanged(isVaid: Boolean) {
            AppMethodBeat.i(47578)
            with(mDialog) {
                val phonePanel: View = findViewById(R.id.mPhonePanel)
                val getPinCodeButton: MainPinkButton = phonePanel.findViewById(R.id.getPinCodeButton)
                getPinCodeButton.isEnabled = isVaid
            }
            AppMethodBeat.o(47578)
        }
    }

    internal class LoadingStateObserverCopy(dialog: BindPhoneDialog) : Observer<Boolean> {
        private val mDialog = dialog

        /**
         * A null value changes nothing; only an explicit true shows the progress and an explicit
         * false hides it.
         */
        override fun onChanged(isLoading: Boolean?) {
            AppMethodBeat.i(47577)
            with(mDialog) {
                if (isLoading == true) {
                    showLoading(R.string.common_loading)
                } else if (isLoading == false) {
                    hideLoading()
                }
            }
            AppMethodBeat.o(47577)
        }
    }

    internal class LoadingStateObserver(dialog: BindPhoneDialog) : Observer<Boolean> {
        private val mDialog = dialog

        /**
         * Follows the same true, false and null rule for the bind request.
         */
        override fun onChanged(isLoading: Boolean?) {
            AppMethodBeat.i(47576)
            with(mDialog) {
                if (isLoading == true) {
                    showLoading(R.string.common_loading)
                } else if (isLoading == false) {
                    hideLoading()
                }
            }
            AppMethodBeat.o(47576)
        }
    }

    internal class BindResultObserver(dialog: BindPhoneDialog) : Observer<Int?> {
        private val mDialog = dialog

        override fun onChanged(resultCode: Int?) {
            AppMethodBeat.i(47575)
            with(mDialog) {
                // A 200 code closes the dialog. A 409 or a 400 both mean the phone already belongs
                // to an account and send the user back to the phone panel. Any other value,
                // including null, shows the raw code in a toast and leaves the pin panel up.
                if (resultCode == 200) {
                    ToastUtils.show(getString(R.string.account_bind_phone_success))
                    dismiss()
                } else if (resultCode == 409 || resultCode == 400) {
                    ToastUtils.show(getString(R.string.account_has_been_existed))
                    onAccountExisted()
                } else {
                    ToastUtils.show("绑定失败,错误码：$resultCode")
                }
            }
            AppMethodBeat.o(47575)
        }
    }

    internal class CountDownObserver(dialog: BindPhoneDialog) : Observer<Long?> {
        private val mDialog = dialog

        override fun onChanged(countDown: Long?) {
            AppMethodBeat.i(47574)
            // Zero ends the wait: the label is set back and the button is enabled. Any other
            // value, including null, disables the button and formats that value into the
            // count-down label, so 30 shows as that string with 30 in it.
            if (countDown == 0L) {
                with(mDialog) {
                    val pinCodePanel: View = findViewById(R.id.mPinCodePanel)
                    val regainButton = pinCodePanel.findViewById<MainPinkGrayButton>(R.id.btnGetPinCode)
                    regainButton.setText(R.string.account_bind_phone_get_pin_code)
                    val getPinCodeButton = findViewById(R.id.btnGetPinCode) as MainPinkGrayButton
                    getPinCodeButton.isEnabled = true
                }
            } else {
                with(mDialog) {
                    val getPinCodeButton = findViewById(R.id.btnGetPinCode) as MainPinkGrayButton
                    getPinCodeButton.setText(getString(R.string.account_bind_phone_sms_regain_count_down, countDown))
                    val getPinCodeButton2 = findViewById(R.id.btnGetPinCode) as MainPinkGrayButton
                    getPinCodeButton2.isEnabled = false
                }
            }
            AppMethodBeat.o(47574)
        }
    }

    internal class SendPinCodeObserver(dialog: BindPhoneDialog) : Observer<Int?> {
        private val mDialog = dialog

        override fun onChanged(responseCode: Int?) {
            AppMethodBeat.i(47573)
            // A null or non-200 code is passed to AccountResCodeUtil for a message; an empty
            // message means no toast, and the panels stay as they are.
            if (responseCode == null || responseCode != 200) {
                val msg = AccountResCodeUtil.getPinCodeErrorMsg(responseCode)
                if (msg.isNotEmpty()) {
                    ToastUtils.show(msg)
                }
            } else {
                with(mDialog) {
                    // The panel switches before the success toast is shown.
                    startCountDown()
                    ToastUtils.show(getString(R.string.common_pincode_send_success))
                }
            }
            AppMethodBeat.o(47573)
        }
    }

    internal class ReGetPinCodeClickListener(dialog: BindPhoneDialog) : View.OnClickListener {
        private val mDialog = dialog

        override fun onClick(v: View?) {
            AppMethodBeat.i(47572)
            // The stat event is reported before the request, so it counts clicks even when the
            // number turns out to be invalid.
            LoginStatReport.CLICK_DELAY_BIND_PHONE_DIALOG_REGET_PINCODE_BUTTON.Event().report()
            mDialog.requestPinCode()
            AppMethodBeat.o(47572)
        }
    }

    internal class PinEnteredListener(dialog: BindPhoneDialog) : PinEntryEditText.OnPinEnteredListener {
        private val mDialog = dialog
        override fun onPinEntered(text: CharSequence?) {
            AppMethodBeat.i(47571)
            // A null pin sends nothing, but the exit marker is still recorded before returning.
            if (text == null) {
                AppMethodBeat.o(47571)
                return
            }
            val phonePanel: View = mDialog.findViewById(R.id.mPhonePanel)
            // The number is read from the phone panel's field while that panel is hidden, so it is
            // still the number the code was sent to.
            val phoneText = phonePanel.findViewById<PhoneEditView>(R.id.phoneEdit).getEtPhoneNumber().text
            val phoneNumber = phoneText?.toString()
            try {
                // The bound number carries the 86 country code prefix
                val newPhoneNumber = ("86$phoneNumber").toLong()
                // The pin is parsed as an Int, so leading zeros are dropped; for example, "012345"
                // is sent as 12345.
                val pincode = text.toString().toInt()
                // Binds with the PINCODE auth type; the outcome comes back through bindPhoneResult
                // to BindResultObserver.
                mDialog.viewModel?.bindPhone(
                    newPhoneNumber,
                    pincode,
                    BindPhoneAuthType.PINCODE.authType,
                    "",
                    "",
                    ""
                )
            } catch (exception: NumberFormatException) {
                Log.e("BindPhoneDialog", "pinEntryEditText click happen NumberFormatException")
                ToastUtils.show("手机号码无效，请输入11位有效手机号码")
            }
            // Reached on both the success path and the catch path, so the entry marker is always
            // paired with an exit.
            AppMethodBeat.o(47571)
        }

    }
}
