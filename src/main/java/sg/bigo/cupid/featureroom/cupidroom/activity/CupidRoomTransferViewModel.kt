package sg.bigo.cupid.featureroom.cupidroom.activity

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.cupidroom.model.RoomGameState
import sg.bigo.cupid.featureroom.widget.seat.voiceroom.SeatLayoutInfo
import sg.bigo.cupid.featureroom.widget.seat.voiceroom.SessionInfo

/**
 * What the room's fragments and holders hand to the room screen (one instance per room activity).
 */
class CupidRoomTransferViewModel : BaseViewModel() {

    /** The uid of a user tapped in the room (the chat board's avatars and names). */
    val clickedUserUid = SafeLiveData<Long>()

    /** The owner's wait list shown by the room screen: the applicants' sex it lists (1 men, 2 women, 0 all); */
    val applyListState = SafeLiveData<Int>()

    /** whether it is open (1) or closed (0). */
    val applyDialogState = SafeLiveData<Int>()

    /** true once the room's owner is followed from the seven-seat room's seats (the tip shows). */
    val followTipLiveData = SafeLiveData<Boolean>()

    /** true when the room's ending asks to close the screen. */
    val closeRoomEvent = SafeLiveData<Boolean>()

    /** The game page the match game's rule and idle entries ask the room to open. */
    val gameStateLiveData = SafeLiveData<RoomGameState>()

    /** Whether the recommend list's entry shows (false hides it), and whether the list itself is asked for. */
    val showRecommendEntry = SafeLiveData<Boolean>()
    val showRecommendList = SafeLiveData<Boolean>()
    /** What a seat asks for the user on it (add friend, send a gift, ...: [MicSeatEvent]'s types). */
    val micSeatEvent = SafeLiveData<MicSeatEvent>()

    /** The uid of the user on a seat whose contributors are asked for (the seat's top three). */
    val showContributionUid = SafeLiveData<Long>()

    /** true when the user taps to open their mic without the microphone permission. */
    val micPermissionDenied = SafeLiveData<Boolean>()

    /** The voice seat's personal setting button tapped on the user's own seat: where it stands, the seat's index. */
    val personalSettingEvent = SafeLiveData<SessionInfo>()

    /** An empty voice seat tapped: the mic management panel at that seat (the panel is in no file). */
    val openMicManage = SafeLiveData<SeatLayoutInfo>()

    /** true when the user turns their video on without the camera permission (the room screen asks for it). */
    val videoOn = SafeLiveData<Boolean>()

    /** true when the apply guide's mask is tapped (the guide's hole is over the apply button). */
    val guideMaskClicked = SafeLiveData<Boolean>()
}
