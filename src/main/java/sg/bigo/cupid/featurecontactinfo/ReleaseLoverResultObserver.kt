/*
 * Reports the result code of an unbind-lovers request to statistics and, only when the code is 0,
 * clears the lover state on the activity.
 */
package sg.bigo.cupid.featurecontactinfo

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.statis.roomstat.MyCommonStatReport

class ReleaseLoverResultObserver(private val activity: ContactInfoActivity) : Observer<Int> {
    override fun onChanged(it: Int?) {
        AppMethodBeat.i(44402)
        it?.let {
            MyCommonStatReport.CLICK_UNBIND_LOVERS.Builder().apply { cancelCoupleResult = it }.report()
            // A non-zero code is still reported but leaves the page's lover state as it was.
            if (it == 0) {
                activity.updateLoverState(null)
            }
        }
        AppMethodBeat.o(44402)
    }
}
