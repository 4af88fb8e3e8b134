/*
 * Sets which info sections of the contact page are visible, based on whether the user still needs
 * to complete their info. False shows both the base and the extra section, and true hides only the
 * extra one.
 */
package sg.bigo.cupid.featurecontactinfo

import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat


class NeedCompleteInfoObserver(private val activity: ContactInfoActivity) : Observer<Boolean> {
    override fun onChanged(it: Boolean?) {
        AppMethodBeat.i(44398)
        it?.let {
            if (!it) {
                activity.findViewById<ConstraintLayout>(R.id.baseinfo_layout).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.extrainfo_layout).visibility = View.VISIBLE
            } else {
                // The base section's visibility is not touched in this branch, so it keeps
                // whatever state it already had.
                activity.findViewById<LinearLayout>(R.id.extrainfo_layout).visibility = View.GONE
            }
        }
        AppMethodBeat.o(44398)
    }
}
