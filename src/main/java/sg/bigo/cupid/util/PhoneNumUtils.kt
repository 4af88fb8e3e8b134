/*
 * Strips a leading "+86" or "86" country code from phone numbers, and optionally masks the middle
 * digits of an 11-digit result.
 */
package sg.bigo.cupid.util

import com.tencent.matrix.trace.core.AppMethodBeat

object PhoneNumUtils {
    fun phoneWithoutCountryCode(phone: String?): String {
        AppMethodBeat.i(49602)
        if (phone == null || phone.isEmpty()) {
            AppMethodBeat.o(49602)
            return ""
        }
        // Stays an empty string when neither prefix matches, so a number without a country code
        // yields "".
        var result: String = ""
        if (phone.startsWith("+86")) {
            result = phone.substring(3)
        } else if (phone.startsWith("86")) {
            result = phone.substring(2)
        }
        AppMethodBeat.o(49602)
        return result
    }

    fun phoneWithoutCountryCodeHideMiddleNum(phone: String?): String {
        AppMethodBeat.i(49603)
        if (phone == null || phone.isEmpty()) {
            AppMethodBeat.o(49603)
            return ""
        }
        var phoneTmp = ""
        if (phone.startsWith("+86")) {
            phoneTmp = phone.substring(3)
        } else if (phone.startsWith("86")) {
            phoneTmp = phone.substring(2)
        }

        // Only an 11-digit remainder is masked, with characters 3 to 6 becoming "****":
        // 12345678901 becomes 123****8901. An unmatched prefix leaves phoneTmp empty, and it is
        // returned as is.
        if (phoneTmp.length == 11) {
            val sb = StringBuilder(phoneTmp)
            phoneTmp = sb.replace(3, 7, "****").toString()
        }
        AppMethodBeat.o(49603)
        return phoneTmp
    }
}
