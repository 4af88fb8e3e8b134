/*
 * Binds one RecommendRoomBean to a list row: avatar, name, formatted age and an SVGA room-status
 * animation, then sets a click handler that switches rooms. The status view is tied to the
 * attached fragment's lifecycle once, and the result is kept in the view's tag, so a reused row is
 * not bound again. A click is refused with a toast while the user sits on a mic seat or is in
 * their own room. Otherwise it closes the recommend list through the transfer, joins the chosen
 * room from the hosting activity and sends a click stat.
 */
package sg.bigo.cupid.featureroom.cupidroom.recommend

import android.view.View
import android.widget.TextView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.extension.bindLifeCycle
import sg.bigo.cupid.featureroom.FeatureRoomRes.IdRes
import sg.bigo.cupid.featureroom.FeatureRoomRes.StringRes
import sg.bigo.cupid.featureroom.base.getTransfer
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.kotlinex.SVGALifecycle
import sg.bigo.cupid.kotlinex.getActivity
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.RoomRouter
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder
import sg.bigo.mobile.android.factory.ServiceLocator

class RecommendRoomHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<RecommendRoomBean>(itemView, adapter) {

    init {
        AppMethodBeat.i(39425)
        AppMethodBeat.o(39425)
    }

    override fun updateItem(data: RecommendRoomBean, position: Int) {
        AppMethodBeat.i(39423)
        itemView.findViewById<CupidImageView>(IdRes.avatar).setImageURL(data.userPortrait)
        itemView.findViewById<TextView>(IdRes.name).text = data.name
        // The age is passed as an argument to the room_recommend_room_item_age string resource
        // rather than shown raw.
        itemView.findViewById<TextView>(IdRes.age).text = ResourceUtils.formatString(StringRes.room_recommend_room_item_age, data.age)
        // With no attached fragment, no lifecycle binding is made, but the animation below is
        // still set.
        attachFragment?.let {
            val view = itemView.findViewById<SVGAImageView>(IdRes.room_status)
            val lifecycle = it.lifecycle
            // Bind the status animation to the fragment's lifecycle only once per view
            if (view.tag == null) {
                // The tag holds whatever bindLifeCycle returns, and any non-null tag counts as
                // already bound, so a tag set elsewhere would skip the binding.
                view.tag = SVGALifecycle(view).bindLifeCycle(lifecycle)
            }
        }
        // When videoItem is null the animation is stopped and the drawable cleared, so the view
        // does not keep whatever an earlier bind gave it.
        data.videoItem?.let {
            // A new drawable wraps the bean's video item on every bind, replacing the one from a
            // previous row.
            val avatarSvga = SVGADrawable(it)
            itemView.findViewById<SVGAImageView>(IdRes.room_status).setImageDrawable(avatarSvga)
            itemView.findViewById<SVGAImageView>(IdRes.room_status).startAnimation()
        } ?: run {
            itemView.findViewById<SVGAImageView>(IdRes.room_status).stopAnimation()
            itemView.findViewById<SVGAImageView>(IdRes.room_status).setImageDrawable(null)
        }
        itemView.setOnClickListener {
            AppMethodBeat.i(39422)
            if (roomEntity.isInMicSeat(ProtoConfig.getUid()) || roomEntity.isMyRoom()) { // 上麦无法切房
                ToastUtils.show(ResourceUtils.getString(StringRes.room_recommend_room_switch_by_mic_user))
            } else {
                // The list is closed even when no activity is found below; in that case no room is
                // joined, but the stat is still sent.
                getTransfer()?.showRecommendList?.value = false
                itemView.getActivity()?.let {
                    RoomRouter.joinRoom(it, data.roomName, data.roomId, null, EJoinEntrance.CPDRoomJoinEntry_RoomListRoomRecommend)
                }
                // Unlike the show event in the fragment, this click event carries only the source
                // and no roomId.
                RoomCommonStatReport.CLICK_RECOMMEND_ROOM_LIST_ITEM.StatBuilder(
                    source = ServiceLocator.getInstance(RoomStatService::class.java).getStatSource()
                ).send()
            }
            AppMethodBeat.o(39422)
        }
        AppMethodBeat.o(39423)
    }
}
