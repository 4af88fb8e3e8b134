/*
 * Contract for handling a received push: the user's uid, the push type and the raw payload string.
 */
package sg.bigo.cupid.servicepush.business

import android.content.Context

interface IPushBusiness {

    fun onReceiveMessage(context: Context, myUid: Long, pushType: Int, pushPayloadStr: String)

}
