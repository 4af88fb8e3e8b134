/*
 * Shows or hides the mute-mic button and its divider on the person card from the observed mute
 * type. MUTE_MIC and UNMUTE_MIC both make the two views visible, each with the label for the
 * opposite action, and return early; null and any other type fall through to hide both views.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.FeatureRoomRes

internal class MuteMicObserver(private val dialog: PersonCardDialog) :
    Observer<PersonCardViewModel.EMuteMicType> {

    override fun onChanged(type: PersonCardViewModel.EMuteMicType?) {
        AppMethodBeat.i(39337)
        // Inside type?.apply, this refers to the type, so the when switches on it.
        type?.apply {
            when (this) {
                PersonCardViewModel.EMuteMicType.MUTE_MIC -> {
                    (dialog.findViewById(FeatureRoomRes.IdRes.tv_forbid_mic) as TextView).visibility =
                        View.VISIBLE
                    dialog.findViewById(FeatureRoomRes.IdRes.divider2).visibility =
                        View.VISIBLE
                    (dialog.findViewById(FeatureRoomRes.IdRes.tv_forbid_mic) as TextView).text =
                        dialog.getString(FeatureRoomRes.StringRes.room_info_card_unmute_mic)
                    // The early return skips the hiding code below; without it the views just
                    // shown would be set to GONE again.
                    AppMethodBeat.o(39337)
                    return
                }
                PersonCardViewModel.EMuteMicType.UNMUTE_MIC -> {
                    (dialog.findViewById(FeatureRoomRes.IdRes.tv_forbid_mic) as TextView).visibility =
                        View.VISIBLE
                    dialog.findViewById(FeatureRoomRes.IdRes.divider2).visibility =
                        View.VISIBLE
                    (dialog.findViewById(FeatureRoomRes.IdRes.tv_forbid_mic) as TextView).text =
                        dialog.getString(FeatureRoomRes.StringRes.room_info_card_mute_mic)
                    AppMethodBeat.o(39337)
                    return
                }
                else -> {
                }
            }
        }

        (dialog.findViewById(FeatureRoomRes.IdRes.tv_forbid_mic) as TextView).visibility =
            View.GONE
        // Reached only for a null type or a type other than the two handled above.
        dialog.findViewById(FeatureRoomRes.IdRes.divider2).visibility =
            View.GONE
        AppMethodBeat.o(39337)
    }
}
