/*
 * Relabels the chat-ban toggle on the person card whenever the observed ban state changes, so the
 * button always offers the opposite action.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.FeatureRoomRes

internal class ChatBanObserver(private val dialog: PersonCardDialog) : Observer<Boolean> {

    override fun onChanged(banned: Boolean?) {
        AppMethodBeat.i(39336)
        (dialog.findViewById(FeatureRoomRes.IdRes.tv_forbid_chat) as TextView).text =
            dialog.getString(if (banned == true) {
                FeatureRoomRes.StringRes.room_owner_remove_ban_chatboard
            } else {
                FeatureRoomRes.StringRes.room_owner_ban_chatboard
            })
        AppMethodBeat.o(39336)
    }
}
