package sg.bigo.cupid.featuremainpage.date.viewmodel

import android.widget.Toast
import kotlinx.coroutines.launch
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.cupid.serviceroomapi.micopt.IMicOptApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * Applies for the mic of a secret room ([roomId]): [moneyNotEnough] turns true when the user's
 * roses do not pay the exclusive mic's price, [applyFinished] when the application is answered.
 */
class ApplyJoinSecretRoomViewModel : BaseViewModel() {
    var roomId = 0L
    var moneyNotEnough: SafeLiveData<Boolean>? = SafeLiveData()
    var applyFinished: SafeLiveData<Boolean>? = SafeLiveData()

    fun applySecretRoom() {
        viewModelScope.launch {
            val res = ServiceLocator.getInstance(IMicOptApi::class.java).applyMicForSecretRoom(roomId)
            Log.i(TAG, "apply secret room $roomId: $res")
            if (res == EMicLinkResCode.MicLinkNoEnoughCoins || res == EMicLinkResCode.MicLinkInviteErrNoCoin) {
                moneyNotEnough?.setValue(true)
            } else if (res != EMicLinkResCode.MicLinkSuccessc) {
                ToastUtils.show(res.name, Toast.LENGTH_SHORT)
            }
            applyFinished?.setValue(true)
        }
    }

    companion object {
        private const val TAG = "ApplyJoinSecretRoomViewModel"
    }
}
