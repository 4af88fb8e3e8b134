/*
 * Single RTM SDK init entry that takes a Context, a test-mode flag, and a test LBS IP and port.
 */
package sg.bigo.cupid.serviceroomapi.tobrtm

import android.content.Context

interface TobRtmExportApi {

    fun initRtmSdk(context: Context, isTestMode: Boolean, testLbsIp: String, testLbsPort: Int)

}
