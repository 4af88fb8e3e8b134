package sg.bigo.cupid.featurecontactinfo

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featurecontactinfo.FeatureContactInfoRes.ContactInfoIdRes
import sg.bigo.cupid.featurecontactinfo.FeatureContactInfoRes.ContactInfoStringRes
import sg.bigo.cupid.servicecontactinfoapi.guard.GuardInfo
import sg.bigo.cupid.widget.image.CupidImageView

class ContactInfoActivityK(private val activity: ContactInfoActivity) : Observer<GuardInfo> {
    override fun onChanged(it: GuardInfo?) {
        AppMethodBeat.i(44406)
        it?.let {
            // An empty avatar URL leaves the protector image untouched, so it keeps whatever it
            // showed before.
            if (it.protector.avatarUrl.isNotEmpty()) {
                (activity.findCachedViewById(ContactInfoIdRes.protector) as CupidImageView).setImageURL(it.protector.avatarUrl)
            }
            // The guarded-user label is shown, with the name formatted into it, when the name is
            // non-empty, and hidden otherwise.
            if (it.guardedUser.name.isNotEmpty()) {
                (activity.findCachedViewById(ContactInfoIdRes.thePersonIGuard) as TextView).visibility = View.VISIBLE
                (activity.findCachedViewById(ContactInfoIdRes.thePersonIGuard) as TextView).text = activity.getString(ContactInfoStringRes.contactinfo_the_person_I_guard, it.guardedUser.name)
            } else {
                (activity.findCachedViewById(ContactInfoIdRes.thePersonIGuard) as TextView).visibility = View.GONE
            }
        }
        AppMethodBeat.o(44406)
    }
}
