/*
 * Chooses which fragments fill the cupid room's container views at each stage: join loading,
 * business views, media views and the ending. Each stage is a list of container ids. The init
 * block registers one factory lambda per id in fragmentMap, and each stage method hands the
 * matching list to removeOthers or removeConfig from BaseFM. showBizFragment stores the room's
 * secret type and showMediaFragment reads that stored type, so the biz call must come first for
 * the media list to match the room. switchRoomType hands over the biz and media lists together in
 * one call.
 */
package sg.bigo.cupid.featureroom.cupidroom.activity.fm

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomActivity
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicFragment
import sg.bigo.cupid.featureroom.cupidroom.banner.BannerAnimFragment
import sg.bigo.cupid.featureroom.cupidroom.ending.CupidRoomEndingFragment
import sg.bigo.cupid.featureroom.cupidroom.chatboard.ChatBoardFragment
import sg.bigo.cupid.featureroom.cupidroom.guide.GuideFragment
import sg.bigo.cupid.featureroom.cupidroom.exclusivepanel.ExclusivePanelFragment
import sg.bigo.cupid.featureroom.cupidroom.joinloading.JoinRoomLoadingFragment
import sg.bigo.cupid.featureroom.cupidroom.floatoperation.OperatorEventEntranceFragment
import sg.bigo.cupid.featureroom.cupidroom.gift.GiftFragment
import sg.bigo.cupid.featureroom.cupidroom.guard.GuardEnterRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.inputbar.ChatInputFragment
import sg.bigo.cupid.featureroom.cupidroom.matchgame.MatchGameFragment
import sg.bigo.cupid.featureroom.cupidroom.matchgame.MatchGameTipFragment
import sg.bigo.cupid.featureroom.cupidroom.micseat.MicSeatAreaFragment
import sg.bigo.cupid.featureroom.cupidroom.recommend.RecommendRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.topbar.TopbarFragment
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.log.Log

/**
 * manager fragments of the cupid room
 *
 * Slots marked "part seats:" / "part mictarget:" (or with what they wait for) lay fragments of those parts, which
 * are not in the build yet; they come back as those parts land.
 */
class CupidRoomFragmentManager(activity: BaseRoomActivity) : BaseFM(activity) {

    /**
     * Loading stage; it holds only the join-room loading container, and showLoading passes it on.
     */
    private var mLoadingConfig = listOf(R.id.join_room_loading)

    /**
     * Only showBizFragment sets this. It starts as NORMAL_ROOM, so a showMediaFragment call made
     * before any showBizFragment uses the normal-room media list.
     */
    private var mSecretType: ESecretType = ESecretType.NORMAL_ROOM

    /**
     * A config list of the stuff fragment which should be shown if room is normal room
     */
    private var mNormalRoomBizConfig = listOf(
        R.id.top_bar_container,
        R.id.cupid_mic_container,
        R.id.vs_gift_combo,
        R.id.chat_board_container,
        R.id.chat_input_container,
        R.id.recommend_room_list_container,
        R.id.room_guard_generate_container,
        R.id.room_guard_enter_room_container,
        R.id.game_match_tip_container,
        R.id.cupid_match_game_container,
        R.id.operator_event_entrance
    )

    /**
     * Normal-room media stage. It is passed separately by showMediaFragment, apart from the biz
     * list.
     */
    private var mNormalRoomMediaConfig = listOf(
        R.id.apply_for_mic_container
    )

    /**
     * Subset of the normal biz list. It leaves out the chat board, chat input, recommend list,
     * match tip, match game and operator entrance.
     */
    private var mSecretRoomBizConfig = listOf(
        R.id.top_bar_container,
        R.id.cupid_mic_container,
        R.id.vs_gift_combo,
        R.id.room_guard_generate_container,
        R.id.room_guard_enter_room_container
    )

    /**
     * The secret room's media stage holds the exclusive panel in place of apply-for-mic.
     */
    private var mSecretRoomMediaConfig = listOf<Int>(
        R.id.exclusive_pannel_container
    )

    /**
     * recommend_room_list_container is also in the normal biz list, so the ending stage still
     * lists it.
     */
    private var mEndingConfig = listOf(
        R.id.room_living_ending_container,
        R.id.recommend_room_list_container
    )

    /**
     * Values are lambdas, not instances, so each invocation builds a new fragment for that
     * container id.
     */
    init {
        fragmentMap[R.id.join_room_loading] = { JoinRoomLoadingFragment() }
        fragmentMap[R.id.top_bar_container] = { TopbarFragment() }
        fragmentMap[R.id.vs_gift_combo] = { GiftFragment() }
        fragmentMap[R.id.chat_board_container] = { ChatBoardFragment() }
        fragmentMap[R.id.chat_input_container] = { ChatInputFragment() }
        fragmentMap[R.id.cupid_mic_container] = { MicSeatAreaFragment() }
        fragmentMap[R.id.apply_for_mic_container] = { ApplyMicFragment() }
        fragmentMap[R.id.room_guide_container] = { GuideFragment() }
        // The ending fragment gets the same drawable that getRenderViewBgId returns, so both share
        // one background.
        fragmentMap[R.id.room_living_ending_container] = {
            CupidRoomEndingFragment.newInstance(R.drawable.room_bg_cupid_room)
        }
        fragmentMap[R.id.exclusive_pannel_container] = { ExclusivePanelFragment() }
        fragmentMap[R.id.recommend_room_list_container] = { RecommendRoomFragment() }
        fragmentMap[R.id.room_guard_generate_container] = { BannerAnimFragment() }
        fragmentMap[R.id.room_guard_enter_room_container] = { GuardEnterRoomFragment() }
        fragmentMap[R.id.game_match_tip_container] = { MatchGameTipFragment() }
        fragmentMap[R.id.cupid_match_game_container] = { MatchGameFragment() }
        fragmentMap[R.id.operator_event_entrance] = { OperatorEventEntranceFragment() }
    }

    override fun getContentViewId() = R.layout.room_content_cupid_room

    override fun getRenderViewBgId() = R.drawable.room_bg_cupid_room

    override fun showLoading() {
        removeOthers(mLoadingConfig, true)
    }

    override fun showBizFragment(secretType: ESecretType) {
        Log.i(TAG, "initRoomType: $secretType")
        this.mSecretType = secretType

        // For any type other than these two, no list is passed. mSecretType still keeps that type,
        // so showMediaFragment then passes nothing either.
        when (mSecretType) {
            ESecretType.NORMAL_ROOM -> removeOthers(mNormalRoomBizConfig, true)
            ESecretType.SECRET_ROOM -> removeOthers(mSecretRoomBizConfig, true)
            else -> {}
        }
    }

    /**
     * Unlike the other stages, this passes its list to removeConfig instead of removeOthers with
     * true.
     */
    override fun showMediaFragment() {
        when (mSecretType) {
            ESecretType.NORMAL_ROOM -> removeConfig(mNormalRoomMediaConfig)
            ESecretType.SECRET_ROOM -> removeConfig(mSecretRoomMediaConfig)
            else -> {}
        }
    }

    override fun showEnding() {
        removeOthers(mEndingConfig, true)
    }

    /**
     * Example: SECRET_ROOM passes six ids, the five secret biz ids plus the exclusive panel.
     * mSecretType is left as it was, so a later showMediaFragment still follows the type last
     * given to showBizFragment.
     */
    override fun switchRoomType(secretType: ESecretType) {
        when (secretType) {
            ESecretType.NORMAL_ROOM -> removeOthers(mNormalRoomBizConfig + mNormalRoomMediaConfig, true)
            ESecretType.SECRET_ROOM -> removeOthers(mSecretRoomBizConfig + mSecretRoomMediaConfig, true)
            else -> {}
        }
    }

    companion object {
        /**
         * Tag for the room-type log line in showBizFragment.
         */
        private val TAG = getRoomUILogTAG("CupidRoomFragmentManager")
    }
}
