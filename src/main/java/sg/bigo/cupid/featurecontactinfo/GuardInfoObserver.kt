/*
 * Renders a GuardInfo update into the contact page. The protector's avatar is loaded when one is
 * given, and the guarded-user label is shown with the guarded user's name, or hidden when that
 * name is empty. A null update changes nothing on the page.
 */
package sg.bigo.cupid.featurecontactinfo

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.servicecontactinfoapi.guard.GuardInfo
import sg.bigo.cupid.widget.image.CupidImageView

class GuardInfoObserver(private val activity: ContactInfoActivity) : Observer<GuardInfo> {
    override fun onChanged(it: GuardInfo?) {
        AppMethodBeat.i(44406)
        it?.let {
            // An empty avatar leaves whatever image is already shown instead of clearing it.
            if (it.protector.avatar.isNotEmpty()) {
                activity.findViewById<CupidImageView>(R.id.protector).setImageURL(it.protector.avatar)
            }
            if (it.guardedUser.name.isNotEmpty()) {
                activity.findViewById<TextView>(R.id.thePersonIGuard).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.thePersonIGuard).text = activity.getString(R.string.contactinfo_the_person_I_guard, it.guardedUser.name)
            } else {
                activity.findViewById<TextView>(R.id.thePersonIGuard).visibility = View.GONE
            }
        }
        AppMethodBeat.o(44406)
    }
}
