/*
 * Click handler that reports the CLICK_LOGIN_OUT_CANCEL statistics event, inside paired
 * method-trace markers.
 */
package sg.bigo.cupid.featuresetting

import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.statis.roomstat.MyCommonStatReport

internal object LogoutCancelClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        AppMethodBeat.i(44755)
        MyCommonStatReport.CLICK_LOGIN_OUT_CANCEL.Builder().report()
        AppMethodBeat.o(44755)
    }
}
