package sg.bigo.cupid.featurecontactinfo

import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featurecontactinfo.FeatureContactInfoRes.ContactInfoIdRes

class ContactInfoActivityC(private val activity: ContactInfoActivity) : Observer<Boolean> {
    override fun onChanged(it: Boolean?) {
        AppMethodBeat.i(44398)
        it?.let {
            // false shows both the base and extra info sections; true hides only the extra section
            // and leaves the base section as it is. Null changes nothing.
            if (!it) {
                (activity.findCachedViewById(ContactInfoIdRes.baseinfo_layout) as ConstraintLayout).visibility = View.VISIBLE
                (activity.findCachedViewById(ContactInfoIdRes.extrainfo_layout) as LinearLayout).visibility = View.VISIBLE
            } else {
                (activity.findCachedViewById(ContactInfoIdRes.extrainfo_layout) as LinearLayout).visibility = View.GONE
            }
        }
        AppMethodBeat.o(44398)
    }
}
