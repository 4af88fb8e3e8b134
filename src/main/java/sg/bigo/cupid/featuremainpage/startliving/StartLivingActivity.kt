/*
 * Lets the user name a room and choose its kind, then start broadcasting in it. A tap on start
 * asks for the microphone, and the camera too unless the room is a voice room without video. The
 * permission callback posts a room id through the view model. Its observer reads the name and the
 * current choices and joins the room. The page closes once startLivingSucceed turns true.
 */
package sg.bigo.cupid.featuremainpage.startliving

import android.Manifest
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.input.WordLengthFilter
import sg.bigo.cupid.featuremainpage.startliving.viewmodel.StartLivingViewModel
import sg.bigo.cupid.permission.PermissionManager
import sg.bigo.cupid.permission.PermissionRequest
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.log.Log

/**
 * Starting a broadcast in the user's own room ("room_id", from the date tab): the room's name, its
 * kind (a date room, secret or not, a seven-seat room, a voice room with or without video); once
 * the microphone (and for video the camera) is allowed, the room is joined and the page closes.
 */
class StartLivingActivity : BaseActivity() {
    private lateinit var viewModel: StartLivingViewModel
    private lateinit var nameInput: EditText
    private lateinit var typeGroup: RadioGroup
    private lateinit var secretBox: CheckBox
    private lateinit var videoBox: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mainpage_activity_start_living)
        viewModel = ViewModelHelper.getViewModel(this, StartLivingViewModel::class.java)
        // With no "room_id" extra, the id is -1L.
        viewModel.roomId = intent.getLongExtra("room_id", -1L)
        nameInput = findViewById(R.id.et_start_living_name)
        // The name input is capped at MAX_NAME_LENGTH by WordLengthFilter.
        nameInput.filters = arrayOf(WordLengthFilter(MAX_NAME_LENGTH))
        typeGroup = findViewById(R.id.rg_start_living_type)
        secretBox = findViewById(R.id.cb_start_living_secret)
        videoBox = findViewById(R.id.cb_start_living_video)
        findViewById<android.view.View>(R.id.tv_start_living_start).setOnClickListener { requestStart() }

        // The join uses the room id posted by the permission callback, not viewModel.roomId
        // directly.
        viewModel.safeLivePermissionGrantedWithRoomId.observe(this, Observer { roomId ->
            // -1: a permission was denied, the room is not joined.
            if (roomId == null || roomId == -1L) {
                return@Observer
            }
            // The name, type, secrecy and video choice are read when the grant arrives, not when
            // start was tapped.
            viewModel.roomName = nameInput.text.toString()
            viewModel.joinMyRoom(this, roomType(), secretType(), videoBox.isChecked, roomId, viewModel.roomName)
        })
        viewModel.startLivingSucceed.observe(this, Observer { succeed ->
            if (succeed == true) {
                finish()
            }
        })
    }

    /**
     * With the seven-seat and voice buttons both unchecked, the room is a date room.
     */
    private fun roomType(): ERoomType = when (typeGroup.checkedRadioButtonId) {
        R.id.rb_start_living_seven -> ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE
        R.id.rb_start_living_voice -> ERoomType.VOICE_ROOM_TYPE
        else -> ERoomType.CUPID_ROOM
    }

    /** Only a date room may be secret. */
    private fun secretType(): ESecretType =
        if (roomType() == ERoomType.CUPID_ROOM && secretBox.isChecked) ESecretType.SECRET_ROOM else ESecretType.NORMAL_ROOM

    private fun requestStart() {
        val isVoiceRoom = roomType() == ERoomType.VOICE_ROOM_TYPE
        // Only a voice room without video skips the camera; date rooms, seven-seat rooms and voice
        // rooms with video ask for both permissions.
        val permissions = if (isVoiceRoom && !videoBox.isChecked) {
            arrayOf(Manifest.permission.RECORD_AUDIO)
        } else {
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        }
        Log.i(TAG, "start living in ${viewModel.roomId}: ${roomType()} ${secretType()}")
        // The callback gets the view model and whether the room is a voice room; its answer comes
        // back through safeLivePermissionGrantedWithRoomId.
        PermissionManager.getInstance().requestPermissions(this, PermissionRequest.Builder(permissions, REQUEST_CODE)
            .setCallback(StartLivingViewModel.PermissionCallback(viewModel, isVoiceRoom)).build())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, PermissionManager never sees the answer, so the request's
        // callback never runs.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        private const val TAG = "StartLivingActivity"
        private const val REQUEST_CODE = 1001
        private const val MAX_NAME_LENGTH = 20
    }
}
