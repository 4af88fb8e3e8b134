package sg.bigo.cupid.featureroom.cupidroom.activity

import android.os.Bundle
import android.view.View
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomActivity
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.cupidroom.chatboard.ChatBoardFragment
import sg.bigo.cupid.featureroom.roomcheck.roomService
import sg.bigo.cupid.kotlinex.buildFragment
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.log.Log

/**
 * The room screen (route "/cupid/cupidroom", extras "room_id" and "join_entrance"): the room that the
 * room service's session holds, its fragments laid into the containers of the room layout.
 */
class CupidRoomActivity : BaseRoomActivity(), ILeaveRoomCallback {

    companion object {
        private val TAG = getRoomUILogTAG("CupidRoomActivity")
    }

    private var roomId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = intent.getLongExtra("room_id", 0L)
        Log.i(TAG, "onCreate roomId: $roomId, entrance: ${intent.getIntExtra("join_entrance", 0)}")
        setContentView(R.layout.room_content_cupid_room)
        findViewById<View>(R.id.iv_close_room).setOnClickListener { quitRoom() }
        EventCenter.subscribe(lifecycle, this)
    }

    override fun onYYCreate() {
        super.onYYCreate()
        buildFragment(R.id.chat_board_container) { ChatBoardFragment() }
    }

    /** Leaves the room through the room service and closes the screen. */
    private fun quitRoom() {
        Log.i(TAG, "quitRoom roomId: $roomId")
        roomService.leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonNormal)
        finish()
    }

    override fun onLeaveRoom() {
        ViewModelHelper.getViewModel(this, CupidRoomStateViewModel::class.java).roomFinished.value = true
    }
}
