/*
 * Binds one mic seat row in the gift panel by showing the seat's avatar and either a matchmaker
 * label or its seat number, then highlighting the row whose uid equals the panel view model's
 * toUid. The view model is looked up from the attached fragment on a bind and cached in the
 * holder. Tapping a row writes its uid into toUid and refreshes the whole adapter, so every row
 * rebinds and the highlight moves to the tapped seat.
 */
package sg.bigo.cupid.featureroom.cupidroom.giftpanel.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.GiftPanelViewModel
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseItemData
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

/**
 * @Description: GiftMicHolder
 */
class GiftMicHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<GiftMicBean>(itemView, adapter) {

    /**
     * Stays null until a bind happens with an attached fragment; while null, no row is highlighted
     * and clicks change nothing.
     */
    private var mViewModel: GiftPanelViewModel? = null

    companion object {
        /**
         * Seat number 0 shows the matchmaker string instead of the digit "0"; any other number is
         * shown as is.
         */
        const val matchmakerNum: Short = 0
    }

    override fun updateItem(data: GiftMicBean, position: Int) {

        // Checked on every bind, so a holder first bound before its fragment was attached still
        // picks up the view model later.
        if (mViewModel == null && attachFragment != null) {
            mViewModel = ViewModelHelper.getViewModel(attachFragment!!, GiftPanelViewModel::class.java)
        }

        this.itemView.findViewById<CupidImageView>(FeatureRoomRes.IdRes.userPortraint).setImageURL(data.avatar)

        itemView.findViewById<TextView>(FeatureRoomRes.IdRes.userName)
            .text = if (data.micNum == matchmakerNum) {
            ResourceUtils.getString(FeatureRoomRes.StringRes.room_gift_mic_matchmaker)
        } else {
            data.micNum.toString()
        }

        val toUid = mViewModel?.toUid
        val uid = data.uid
        // Both branches set visibility, background and text colour because holders are reused; a
        // null toUid always takes the unselected branch.
        if (toUid != null &&
            toUid == uid) {
            itemView.findViewById<ImageView>(FeatureRoomRes.IdRes.selectBg).visibility = View.VISIBLE
            itemView.findViewById<TextView>(FeatureRoomRes.IdRes.userName).apply {
                setBackgroundResource(FeatureRoomRes.Drawable2.room_gift_mic_num_select)
                setTextColor(ResourceUtils.getColor(FeatureRoomRes.ColorRes.white))
            }
        } else {
            itemView.findViewById<ImageView>(FeatureRoomRes.IdRes.selectBg).visibility = View.GONE
            itemView.findViewById<TextView>(FeatureRoomRes.IdRes.userName).apply {
                setBackgroundResource(FeatureRoomRes.Drawable2.room_gift_mic_num_unselect)
                setTextColor(ResourceUtils.getColor(FeatureRoomRes.ColorRes.c1_btn))
            }
        }

        // Selecting a mic makes its user the gift target, then refreshes the selection state
        itemView.setOnClickListener {
            mViewModel?.toUid = data.uid
            // The whole list rebinds, not just this row, so the previously selected row is also
            // reset to the unselected look.
            mBaseAdapter.notifyDataSetChanged()
        }
    }
}
