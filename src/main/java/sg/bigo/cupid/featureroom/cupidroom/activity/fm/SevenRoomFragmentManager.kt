/*
 * Lays out the seven-person room's fragments. Init registers a creator lambda for each container
 * id in fragmentMap and groups those ids into per-phase lists. Each show method then hands its
 * list to a BaseFM helper, either removeOthers or removeConfig. The layout and the background
 * drawable come from the two resource getters.
 */
package sg.bigo.cupid.featureroom.cupidroom.activity.fm

import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.base.BaseRoomActivity
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.cupidroom.banner.BannerAnimFragment
import sg.bigo.cupid.featureroom.cupidroom.chatboard.ChatBoardFragment
import sg.bigo.cupid.featureroom.cupidroom.ending.CupidRoomEndingFragment
import sg.bigo.cupid.featureroom.cupidroom.joinloading.JoinRoomLoadingFragment
import sg.bigo.cupid.featureroom.cupidroom.floatoperation.OperatorEventEntranceFragment
import sg.bigo.cupid.featureroom.cupidroom.gift.GiftFragment
import sg.bigo.cupid.featureroom.cupidroom.guard.GuardEnterRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.guide.GuideFragment
import sg.bigo.cupid.featureroom.cupidroom.inputbar.ChatInputFragment
import sg.bigo.cupid.featureroom.sevenroom.applymic.SRApplyMicFragment
import sg.bigo.cupid.featureroom.sevenroom.micseat.SRMicSeatAreaFragment
import sg.bigo.cupid.featureroom.sevenroom.topbar.TopContributionsFragment
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType

/**
 * @description 七人房片段管理
 *
 * Slots commented out with what they wait for lay fragments that are not in the
 * build yet; they come back as those parts land.
 */
class SevenRoomFragmentManager(activity: BaseRoomActivity) : BaseFM(activity) {

    companion object {
        private val TAG = getRoomUILogTAG("SevenRoomFragmentManager")
    }

    /**
     * Each list holds container ids that are keys of fragmentMap. All four are assigned once in
     * init and never change.
     */
    private val mLoadingConfig: List<Int>
    private val mNormalRoomBizConfig: List<Int>
    private val mNormalRoomMediaConfig: List<Int>
    private val mEndingConfig: List<Int>

    override fun getContentViewId() = FeatureRoomRes.Layout2.room_content_seven_room_normal

    init {
        // Each entry maps a container id to a lambda that builds a new fragment on every call, so
        // registering here creates no fragment yet.
        fragmentMap[FeatureRoomRes.IdRes.join_room_loading] = { JoinRoomLoadingFragment() }
        fragmentMap[FeatureRoomRes.IdRes.top_bar_container] = { TopContributionsFragment() }
        fragmentMap[FeatureRoomRes.IdRes.vs_gift_combo] = { GiftFragment() }
        fragmentMap[FeatureRoomRes.IdRes.chat_board_container] = { ChatBoardFragment() }
        fragmentMap[FeatureRoomRes.IdRes.chat_input_container] = { ChatInputFragment() }
        fragmentMap[FeatureRoomRes.IdRes.cupid_mic_container] = { SRMicSeatAreaFragment() }
        fragmentMap[FeatureRoomRes.IdRes.apply_for_mic_container] = { SRApplyMicFragment() }
        // room_guide_container has a creator but is in none of the four lists below, so none of
        // this class's show methods names it.
        fragmentMap[FeatureRoomRes.IdRes.room_guide_container] = { GuideFragment() }
        // 展示相关
        fragmentMap[FeatureRoomRes.IdRes.room_living_ending_container] =
            { CupidRoomEndingFragment.newInstance(FeatureRoomRes.Drawable2.room_bg_seven_normal_room) }
        fragmentMap[FeatureRoomRes.IdRes.room_guard_generate_container] =
            { BannerAnimFragment() }
        fragmentMap[FeatureRoomRes.IdRes.room_guard_enter_room_container] =
            { GuardEnterRoomFragment() }
        fragmentMap[FeatureRoomRes.IdRes.operator_event_entrance] =
            { OperatorEventEntranceFragment() }

        // Each phase list is built only after every id in it has been registered in fragmentMap
        // above.
        mLoadingConfig = listOf(FeatureRoomRes.IdRes.join_room_loading)
        // The biz list holds eight ids; apply_for_mic_container is kept out of it and goes into
        // the media list instead.
        mNormalRoomBizConfig = listOf(
            FeatureRoomRes.IdRes.top_bar_container, FeatureRoomRes.IdRes.cupid_mic_container,
            FeatureRoomRes.IdRes.vs_gift_combo,
            FeatureRoomRes.IdRes.chat_board_container,
            FeatureRoomRes.IdRes.chat_input_container,
            FeatureRoomRes.IdRes.room_guard_generate_container,
            FeatureRoomRes.IdRes.room_guard_enter_room_container,
            FeatureRoomRes.IdRes.operator_event_entrance,
        )
        mNormalRoomMediaConfig = listOf(FeatureRoomRes.IdRes.apply_for_mic_container)
        // The ending fragment is built with room_bg_seven_normal_room, the same drawable that
        // getRenderViewBgId returns.
        mEndingConfig = listOf(FeatureRoomRes.IdRes.room_living_ending_container)
    }

    /**
     * This is the drawable also passed to CupidRoomEndingFragment.newInstance in init, so the
     * ending screen and the render view share one background.
     */
    override fun getRenderViewBgId() = FeatureRoomRes.Drawable2.room_bg_seven_normal_room

    /**
     * Loading, biz and ending all call removeOthers with their own list and true; what the flag
     * does is decided in BaseFM.
     */
    override fun showLoading() {
        removeOthers(mLoadingConfig, true)
    }

    /**
     * secretType is not read here, so every secret type gets the same biz list.
     */
    override fun showBizFragment(secretType: ESecretType) {
        removeOthers(mNormalRoomBizConfig, true)
    }

    /**
     * Unlike the other three show methods, this one calls removeConfig rather than removeOthers,
     * with a list of one id.
     */
    override fun showMediaFragment() {
        removeConfig(mNormalRoomMediaConfig)
    }

    override fun showEnding() {
        removeOthers(mEndingConfig, true)
    }

    override fun switchRoomType(secretType: ESecretType) {

    }
}
