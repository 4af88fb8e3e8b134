package sg.bigo.cupid.featureroom.cupidroom.micseat

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.micseat.seatarea.BaseSeatAreaFragment
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.widget.seat.base.BaseSeatView
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType

/**
 * The cupid room's seats: the owner's (the matchmaker, 10000), the man's (1) and the woman's (2);
 * seat 1 and 2 are the genders' numbers, on which the apply entry of an empty seat shows. The owner
 * sees the room's type, whose tap changes it (secret or normal) after a confirmation.
 */
class MicSeatAreaFragment : BaseSeatAreaFragment<MicSeatAreaViewModel>() {
    override fun getLayoutId(): Int = R.layout.room_fragment_cupid_mic_area

    override fun getViewModelClz(): Class<MicSeatAreaViewModel> = MicSeatAreaViewModel::class.java

    /** The seat area's view model, once the view is made (the room-type control changes the type through it). */
    fun getAreaViewModel(): MicSeatAreaViewModel? = viewModel

    override fun bindSeatView() {
        val root = view ?: return
        seatViews[10000] = root.findViewById<View>(R.id.roomOwnerSeat) as BaseSeatView
        seatViews[1] = root.findViewById<View>(R.id.manSeat) as BaseSeatView
        seatViews[2] = root.findViewById<View>(R.id.womanSeat) as BaseSeatView
        val roomType = root.findViewById<TextView>(R.id.roomTypeSwitch)
        roomType.visibility = if (roomEntity.isMyRoom()) View.VISIBLE else View.GONE
        showRoomType(roomType, roomEntity.secretType)
        roomType.setOnClickListener(RoomTypeClickListener(this))
        viewModel?.mRoomSecretChange?.observe(viewLifecycleOwner, Observer { showRoomType(roomType, it) })
    }

    private fun showRoomType(view: TextView, secretType: ESecretType?) {
        view.setText(if (secretType == ESecretType.SECRET_ROOM) R.string.room_change_secret_to_secret else R.string.room_change_secret_to_normal)
    }
}
