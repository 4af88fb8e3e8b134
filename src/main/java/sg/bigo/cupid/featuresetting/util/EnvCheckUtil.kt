/*
 * Validates user-entered network settings given as text. An IPv4 address is checked in three
 * stages: its length, a dotted-quad regex search, and a numeric parse of each segment. A port is
 * parsed as an integer in 0..65535. Null, blank or unparseable input makes both checks return
 * false instead of throwing.
 */
package sg.bigo.cupid.featuresetting.util

import java.util.regex.Pattern

object EnvCheckUtil {

    @JvmStatic
    fun isStringIpValid(ip: String?): Boolean {
        if (ip == null || "" == ip || ip.length < 7 || ip.length > 15) return false
        // 1. Look for a dotted IPv4 pattern
        val regex =
            "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}"
        val p = Pattern.compile(regex)
        val m = p.matcher(ip)
        // find() only needs a match somewhere in the string, so "1.2.3.4.5" passes here and is
        // then rejected by the four-segment check below.
        val found = m.find()
        if (!found) return false
        // 2. With exactly four segments, each one must be a number in 0..255
        val subStrs = ip.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (subStrs.size != 4) return false
        try {
            for (subStr in subStrs) {
                val result = subStr.toInt()
                if (result < 0 || result > 255) {
                    return false
                }
            }
            return true
        } catch (e: Exception) {
        }
        return false
    }

    @JvmStatic
    fun isStringPortValid(stringPort: String?): Boolean {
        if (stringPort == null || "" == stringPort.trim()) return false
        try {
            // Trimming lets " 8080 " parse as 8080, so surrounding spaces don't fail the check.
            val port = stringPort.trim().toInt()
            if (port < 0 || port > 65535) {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }
}
