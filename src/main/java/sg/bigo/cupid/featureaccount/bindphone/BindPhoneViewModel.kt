/*
 * Drives phone binding. getPinCode and bindPhone each set a loading flag and call the account
 * service; its callback publishes the result code and clears the flag. A pin-code result of 200
 * starts a 60-second countdown that publishes whole remaining seconds, and destroying the view
 * model cancels it.
 */
package sg.bigo.cupid.featureaccount.bindphone

import android.os.CountDownTimer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * Requests a pin code for a phone number and binds the phone.
 */
class BindPhoneViewModel : BaseViewModel() {

    /**
     * Holds the raw result code from the pin-code call; 200 is the only value this class acts on.
     */
    var pinCodeResult: SafeLiveData<Int> = SafeLiveData()
    var pinCodeLoading: SafeLiveData<Boolean> = SafeLiveData()
    var bindPhoneResult: SafeLiveData<Int> = SafeLiveData()
    var bindPhoneLoading: SafeLiveData<Boolean> = SafeLiveData()
    /**
     * Remaining whole seconds of the countdown, set to 0 on finish.
     */
    var countDown = SafeLiveData<Long>()

    // Counts down 60 seconds, publishing the remaining seconds every second
    private val countDownTimer: CountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            AppMethodBeat.i(47595)
            countDown.value = 0
            AppMethodBeat.o(47595)
        }

        override fun onTick(millisUntilFinished: Long) {
            AppMethodBeat.i(47596)
            // Integer division truncates, e.g. 59,400 ms left publishes 59.
            countDown.value = millisUntilFinished / 1000
            StringBuilder("onTick ").append(countDown.value)
            AppMethodBeat.o(47596)
        }
    }


    override fun onCreate() {
    }

    override fun onDestroy() {
        AppMethodBeat.i(47597)
        super.onDestroy()
        // Stops ticks from writing to countDown after the view model is destroyed.
        countDownTimer.cancel()
        AppMethodBeat.o(47597)
    }

    fun getPinCode(phone: Long, type: Byte) {
        AppMethodBeat.i(47598)
        pinCodeLoading.value = true
        ServiceLocator.getInstance(AccountService::class.java).getPinCode(phone, type) { code ->
            AppMethodBeat.i(47594)
            pinCodeResult.value = code
            pinCodeLoading.value = false
            // The code was sent: start the countdown
            if (code == 200) {
                countDownTimer.start()
            }
            AppMethodBeat.o(47594)
        }
        AppMethodBeat.o(47598)
    }

    fun bindPhone(
        phone: Long,
        pinCode: Int,
        authType: Int,
        processId: String,
        token: String,
        authCode: String
    ) {
        AppMethodBeat.i(47599)
        bindPhoneLoading.value = true
        // The trailing 0 is passed as a fixed value on every bind.
        ServiceLocator.getInstance(AccountService::class.java).bindPhone(
            phone, pinCode,
            authType, processId, token,
            authCode, 0
        ) { code ->
            AppMethodBeat.i(47592)
            // The code is published before loading is cleared, so it is already set when observers
            // see loading end.
            bindPhoneResult.value = code
            bindPhoneLoading.value = false
            AppMethodBeat.o(47592)
        }
        AppMethodBeat.o(47599)
    }
}
