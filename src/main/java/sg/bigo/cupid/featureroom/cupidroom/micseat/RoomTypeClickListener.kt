/*
 * Handles taps on the mic seat area's room-type control. It reads the room's secret type, sends a
 * click stat tagged with the current room id, and opens a confirmation dialog for that type. Only
 * on confirmation does the fragment's area view model switch the room mode.
 */
package sg.bigo.cupid.featureroom.cupidroom.micseat

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The fragment supplies the child fragment manager hosting the dialog and the view model called on
 * confirmation.
 */
class RoomTypeClickListener(private val fragment: MicSeatAreaFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        AppMethodBeat.i(39137)
        // Read at click time, so the dialog reflects the room's current type; any other type does
        // nothing.
        when (ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().secretType) {
            ESecretType.SECRET_ROOM -> {
                RoomCommonStatReport.CLICK_SECRET_ROOM_MODIFY_TYPE
                        .StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
                RoomSecretChangeDialog.showChangeRoomConfirmDialog(
                    fragment.childFragmentManager,
                    ESecretType.SECRET_ROOM
                ) {
                    AppMethodBeat.i(39134)
                    // The view model may be null, in which case confirming changes nothing.
                    fragment.getAreaViewModel()?.changeRoomModel()
                    AppMethodBeat.o(39134)
                }
            }

            // Same flow as the secret case, with a different stat event and dialog type.
            ESecretType.NORMAL_ROOM -> {
                RoomCommonStatReport.CLICK_MODIFY_ROOM_TYPE
                        .StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
                RoomSecretChangeDialog.showChangeRoomConfirmDialog(
                    fragment.childFragmentManager,
                    ESecretType.NORMAL_ROOM
                ) {
                    AppMethodBeat.i(39136)
                    fragment.getAreaViewModel()?.changeRoomModel()
                    AppMethodBeat.o(39136)
                }
            }

            else -> {
            }
        }
        AppMethodBeat.o(39137)
    }

}
