package sg.bigo.cupid.featuresearch.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGADrawable
import sg.bigo.common.AppContext
import sg.bigo.cupid.featuremainpage.date.dialog.ApplyJoinSecretRoomDialog
import sg.bigo.cupid.featuresearch.R
import sg.bigo.cupid.featuresearch.bean.SearchResultBean
import sg.bigo.cupid.kotlinex.findActivity
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.RoomRouter
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * Binds one search result; a row acts as a room entry when isRoom is set, otherwise it opens the
 * user's contact info.
 */
class SearchResultHolder(itemView: View, adapter: BaseRecyclerAdapter) :
    BaseViewHolder<SearchResultBean>(itemView, adapter) {
    override fun updateItem(data: SearchResultBean, position: Int) {
        itemView.findViewById<TextView>(R.id.name).text = data.nickName
        itemView.findViewById<CupidImageView>(R.id.avatar).setImageURL(data.avatarUrl)

        // Both flags start from the hidden state on every bind, so a recycled holder does not keep
        // the previous row's badge.
        var canClick = false
        var statusShow = View.INVISIBLE
        // A badge appears only for the four type and secret pairings below; any UNKNOW value or
        // other pairing leaves it hidden and the arrow shown.
        if (data.isRoom && data.roomType != ERoomType.UNKNOW && data.roomSecret != ESecretType.UNKNOW) {
            if (data.roomType == ERoomType.CUPID_ROOM && data.roomSecret == ESecretType.NORMAL_ROOM) {
                itemView.findViewById<TextView>(R.id.tv_status)
                    .setText(itemView.context.getString(R.string.search_romm_status_cupid))
                itemView.findViewById<LinearLayout>(R.id.ll_status)
                    .setBackgroundResource(R.drawable.search_cupid_room_status_bg)
                canClick = true
                statusShow = View.VISIBLE
                playSvga(data)
            } else if (data.roomType == ERoomType.CUPID_ROOM && data.roomSecret == ESecretType.SECRET_ROOM) {
                itemView.findViewById<TextView>(R.id.tv_status)
                    .setText(itemView.context.getString(R.string.search_romm_status_exclusive))
                itemView.findViewById<LinearLayout>(R.id.ll_status)
                    .setBackgroundResource(R.drawable.search_exclusive_room_status_bg)
                canClick = true
                statusShow = View.VISIBLE
                playSvga(data)
            } else if (data.roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE && data.roomSecret == ESecretType.NORMAL_ROOM) {
                itemView.findViewById<TextView>(R.id.tv_status)
                    .setText(itemView.context.getString(R.string.search_romm_status_seven))
                itemView.findViewById<LinearLayout>(R.id.ll_status)
                    .setBackgroundResource(R.drawable.search_seven_room_status_bg)
                canClick = true
                statusShow = View.VISIBLE
                playSvga(data)
            } else if (data.roomType == ERoomType.VOICE_ROOM_TYPE && data.roomSecret == ESecretType.NORMAL_ROOM) {
                itemView.findViewById<TextView>(R.id.tv_status)
                    .setText(itemView.context.getString(R.string.search_room_status_voice))
                itemView.findViewById<LinearLayout>(R.id.ll_status)
                    .setBackgroundResource(R.drawable.search_seven_room_status_bg)
                canClick = true
                statusShow = View.VISIBLE
                playSvga(data)
            }
        }

        itemView.findViewById<LinearLayout>(R.id.ll_status)
            .visibility = statusShow

        // The arrow is shown only when no room status is shown
        itemView.findViewById<ImageView>(R.id.iv_arrow)
            .visibility = if (canClick) View.INVISIBLE else View.VISIBLE

        // The row click checks only isRoom, not canClick, so a room row without a badge still goes
        // through gotoPage.
        itemView.setOnClickListener {
            if (data.isRoom) {
                gotoPage(data, itemView)
            } else {
                SRouter.getInstance()
                    .route("/cupid/mainpage/contactinfo")
                    .withLong("INFO_UID", data.uid)
                    .withInt("INFO_SOURCE", 13)
                    .withInt("EXTRA_CONTACTINFO_BTN", 2)
                    .navigate(AppContext.getCurrentActivity())
            }
        }

        itemView.findViewById<CupidImageView>(R.id.avatar).setOnClickListener(AvatarClickListener(data))
    }

    /**
     * The animation starts only when an SVGA entity was supplied; with null the view is left as it
     * is.
     */
    private fun playSvga(bean: SearchResultBean) {
        if (bean.videoItem != null) {
            val svgKDrawable = SVGADrawable(bean.videoItem)
            itemView.findViewById<SVGAImageView>(R.id.svg_status)
                .setImageDrawable(svgKDrawable)
            itemView.findViewById<SVGAImageView>(R.id.svg_status).startAnimation()
        }
    }

    private fun gotoPage(bean: SearchResultBean, view: View) {
        if (bean.isRoom) {
            // Secret cupid rooms are entered through a join request dialog
            if (bean.roomType == ERoomType.CUPID_ROOM && bean.roomSecret == ESecretType.SECRET_ROOM) {
                // The dialog needs the hosting activity's fragment manager; without an activity
                // the click does nothing.
                val activity = view.findActivity() ?: return
                val dialog = ApplyJoinSecretRoomDialog
                    .getInstance(bean.roomId, ProtoConfig.getGender().toShort())
                dialog.show(activity.supportFragmentManager, "ApplyJoinSecretRoomDialog")
            } else {
                // Non-secret rooms are joined from the current foreground activity; nothing
                // happens if there is none.
                val activity = AppContext.getCurrentActivity()
                if (activity != null) {
                    RoomRouter.joinRoom(
                        activity, "",
                        bean.roomId, null, EJoinEntrance.CPDRoomJoinEntrySearchMatchMakerPage
                    )
                }
            }
        }
    }

    /**
     * Set on the avatar view, this takes the avatar's taps, so they open contact info even on room
     * rows.
     */
    private class AvatarClickListener(val bean: SearchResultBean) : View.OnClickListener {
        override fun onClick(v: View?) {
            SRouter.getInstance()
                .route("/cupid/mainpage/contactinfo")
                .withLong("INFO_UID", bean.uid)
                .withInt("INFO_SOURCE", 13)
                .withInt("EXTRA_CONTACTINFO_BTN", 2)
                .navigate(AppContext.getCurrentActivity())
        }
    }
}
