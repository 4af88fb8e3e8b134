/*
 * Picks a random integer between two bounds given in either order.
 */
package sg.bigo.cupid.util

import com.tencent.matrix.trace.core.AppMethodBeat

class NumberUtil {
    companion object {
        fun cofoxRandom(min: Int, max: Int): Int {
            AppMethodBeat.i(49596)
            var mMax = max
            var mMin = min
            if (min > max) {
                mMax = min
                mMin = max
            }
            // The range is [mMin, mMax), so bounds 3 and 7 give 3 through 6, and equal bounds
            // always give that value.
            val i = Math.floor(Math.random() * (mMax - mMin)).toInt() + mMin
            AppMethodBeat.o(49596)
            return i
        }
    }
}
