package sg.bigo.cupid.featureroom.cupidroom.activity.fm

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomActivity
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.cupidroom.banner.BannerAnimFragment
import sg.bigo.cupid.featureroom.cupidroom.chatboard.ChatBoardFragment
import sg.bigo.cupid.featureroom.cupidroom.ending.CupidRoomEndingFragment
import sg.bigo.cupid.featureroom.cupidroom.joinloading.JoinRoomLoadingFragment
import sg.bigo.cupid.featureroom.cupidroom.gift.GiftFragment
import sg.bigo.cupid.featureroom.cupidroom.guard.GuardEnterRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.guide.GuideFragment
import sg.bigo.cupid.featureroom.cupidroom.inputbar.ChatInputFragment
import sg.bigo.cupid.featureroom.sevenroom.topbar.TopContributionsFragment
import sg.bigo.cupid.featureroom.voicemicseat.VoiceMicSeatAreaFragment
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType

/**
 * Slots commented out with what they wait for lay fragments that are not in the
 * build yet; they come back as those parts land.
 *
 * Voice-room variant of BaseFM. Each fragmentMap entry pairs a container view id with a lambda, so
 * a new fragment is built each time the lambda runs, not when this manager is constructed.
 */
class VoiceRoomFragmentManager(activity: BaseRoomActivity) : BaseFM(activity) {
    companion object {
        private val TAG = getRoomUILogTAG("VoiceRoomFragmentManager")
    }

    override fun getContentViewId() = R.layout.room_content_voice_room_normal

    override fun getRenderViewBgId() = R.drawable.room_bg_voice_normal_room

    init {
        fragmentMap[R.id.join_room_loading] = { JoinRoomLoadingFragment() }
        fragmentMap[R.id.top_bar_container] = { TopContributionsFragment() }
        fragmentMap[R.id.vs_gift_combo] = { GiftFragment() }
        fragmentMap[R.id.chat_board_container] = { ChatBoardFragment() }
        fragmentMap[R.id.chat_input_container] = { ChatInputFragment() }
        fragmentMap[R.id.cupid_mic_container] =
            { VoiceMicSeatAreaFragment() }
        fragmentMap[R.id.room_guide_container] = { GuideFragment() }
        // Passes the same drawable as renderViewBgId, so the ending screen and the room background
        // match.
        fragmentMap[R.id.room_living_ending_container] =
            { CupidRoomEndingFragment.newInstance(R.drawable.room_bg_voice_normal_room) }
        // guard generate
        fragmentMap[R.id.room_guard_generate_container] = { BannerAnimFragment() }
        fragmentMap[R.id.room_guard_enter_room_container] = { GuardEnterRoomFragment() }
    }


    override fun showLoading() {
        removeOthers(mLoadingConfig, true)
    }

    /**
     * secretType is ignored here. A voice room uses one business list for every type, matching the
     * no-op switchRoomType.
     */
    override fun showBizFragment(secretType: ESecretType) {
        removeOthers(mNormalRoomBizConfig, true)
    }

    /**
     * The ending alone stays, as in the other rooms.
     */
    override fun showEnding() {
        removeOthers(mEndingConfig, true)
    }

    /**
     * mNormalRoomMediaConfig is empty (a voice room's seats apply for the mic), so removeConfig is
     * given no ids.
     */
    override fun showMediaFragment() {
        removeConfig(mNormalRoomMediaConfig)
    }

    override fun switchRoomType(secretType: ESecretType) {
        // 语音房不需要切换
    }

    private val mLoadingConfig: List<Int> = listOf(
        R.id.join_room_loading
    )

    /**
     * Every id listed here also has a factory in the init block.
     */
    private val mNormalRoomBizConfig: List<Int> = listOf(
        R.id.top_bar_container,
        R.id.cupid_mic_container,
        R.id.vs_gift_combo,
        R.id.chat_board_container,
        R.id.chat_input_container,
        R.id.room_guard_generate_container,
        R.id.room_guard_enter_room_container
        //除此之外, 其他都可以删除
    )

    private val mEndingConfig: List<Int> = listOf(
        R.id.room_living_ending_container
    )

    private val mNormalRoomMediaConfig: List<Int> = listOf()

}
