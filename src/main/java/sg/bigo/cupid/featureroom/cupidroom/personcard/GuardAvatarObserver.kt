/*
 * Shows the guardian's avatar on the person card when guard info arrives with a non-empty
 * protector avatar URL; otherwise the image view is left as it was.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.servicecontactinfoapi.guard.GuardInfo
import sg.bigo.cupid.widget.image.CupidImageView

internal class GuardAvatarObserver(private val dialog: PersonCardDialog) : Observer<GuardInfo> {

    override fun onChanged(guardInfo: GuardInfo?) {
        AppMethodBeat.i(39346)
        // Each branch calls AppMethodBeat.o with the same number as the entry call, so every exit
        // closes the pair opened at the top.
        if (guardInfo == null) {
            AppMethodBeat.o(39346)
        } else if (guardInfo.protector.avatar.isEmpty()) {
            AppMethodBeat.o(39346)
        } else {
            (dialog.findViewById(FeatureRoomRes.IdRes.guardianAvatar) as CupidImageView)
                .setImageURL(guardInfo.protector.avatar)
            AppMethodBeat.o(39346)
        }
    }
}
