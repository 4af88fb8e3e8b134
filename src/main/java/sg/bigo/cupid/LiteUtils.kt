package sg.bigo.cupid

import android.content.Context
import android.telephony.TelephonyManager
import live.sg.bigo.svcapi.util.IpUtil
import java.util.Locale

/** The device's country and address, as the payment calls report them. */
object LiteUtils {
    /** The country the device is in: its network's, else its SIM's, else its locale's (upper case). */
    @JvmStatic
    fun getLocationCountryCode(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val code = telephony?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: telephony?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: Locale.getDefault().country
        return code.uppercase(Locale.US)
    }

    /** The device's IPv4 address, dotted. */
    @JvmStatic
    fun getIpAddressStr(context: Context): String = IpUtil.intToIpString(IpUtil.getClientIp(context))
}
