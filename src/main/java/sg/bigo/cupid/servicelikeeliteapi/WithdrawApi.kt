package sg.bigo.cupid.servicelikeeliteapi

import android.app.Activity
import sg.bigo.cupid.servicelikeeliteapi.web.EWithDrawEntrance

/** Opens the page where the user withdraws the gold coins earned watching videos. */
interface WithdrawApi {
    fun openWithdrawPage(activity: Activity?, entrance: EWithDrawEntrance)
}
