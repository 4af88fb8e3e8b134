/*
 * Shortens display names to a maximum character count and appends "..." when a name is cut. One
 * variant allows two extra characters for names that start with either of two identity prefixes.
 */
package sg.bigo.cupid.util

import android.text.TextUtils
import com.tencent.matrix.trace.core.AppMethodBeat

object NameUtil {
    fun nameLengthLimit(name: String, maxLength: Int): String {
        AppMethodBeat.i(49581)
        if (TextUtils.isEmpty(name)) {
            AppMethodBeat.o(49581)
            return name
        }
        if (name.length <= maxLength) {
            AppMethodBeat.o(49581)
            return name
        }
        // names with an identity prefix get two extra characters
        val result = if (name.startsWith("月老") || name.startsWith("红娘")) {
            if (name.length <= maxLength + 2) {
                AppMethodBeat.o(49581)
                return name
            } else {
                name.substring(0, maxLength + 2) + "..."
            }
        } else {
            name.substring(0, maxLength) + "..."
        }
        AppMethodBeat.o(49581)
        return result
    }

    fun nameLengthWithoutIdentityLimit(name: String, maxLength: Int): String {
        AppMethodBeat.i(49582)
        if (TextUtils.isEmpty(name)) {
            AppMethodBeat.o(49582)
            return name
        }
        if (name.length <= maxLength) {
            AppMethodBeat.o(49582)
            return name
        }
        // Cuts at maxLength whatever the prefix.
        val result = name.substring(0, maxLength) + "..."
        AppMethodBeat.o(49582)
        return result
    }
}
