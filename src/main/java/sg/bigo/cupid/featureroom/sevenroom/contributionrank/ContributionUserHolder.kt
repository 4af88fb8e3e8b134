/*
 * Binds one ContributionUserBean to a row in the contribution list. It fills in the avatar, name,
 * age and location, picks the gender icon, background and text color from isMan, and formats the
 * rose count. It chooses a rank badge from the zero-based ranking. Every branch of the rank switch
 * sets the visibility of all three rank views, so a recycled row never keeps a previous row's
 * badge state. Tapping the row writes the user's uid into clickedUserUid on the object returned by
 * getTransfer().
 */
package sg.bigo.cupid.featureroom.sevenroom.contributionrank

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.getTransfer
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseItemData
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

class ContributionUserHolder(itemView: View, adapter: BaseRecyclerAdapter) :
    BaseViewHolder<ContributionUserBean>(itemView, adapter) {
    init {
        AppMethodBeat.i(39637)
        AppMethodBeat.o(39637)
    }

    override fun updateItem(data: ContributionUserBean, category: Int) {
        AppMethodBeat.i(39635)
        itemView.findViewById<CupidImageView>(R.id.userAvatar).setImageURL(data.avatarUrl)//头像
        itemView.findViewById<TextView>(R.id.userName).text = data.nickName
        // When isMan is true, the man icon, background and color are used. Otherwise the girl
        // variants are used for all three.
        itemView.findViewById<ImageView>(R.id.sexIcon).setImageResource(if (data.isMan) R.drawable.room_list_man_icon else R.drawable.room_list_girl_icon)
        itemView.findViewById<View>(R.id.sexAndAgeBg).setBackgroundResource(if (data.isMan) R.drawable.room_list_sex_and_age_man_bg else R.drawable.room_list_sex_and_age_girl_bg)
        itemView.findViewById<TextView>(R.id.ageText).setTextColor(ContextCompat.getColor(
            AppContext.getApplicationContext(), if (data.isMan) R.color.room_sex_and_age_man_text_color else R.color.room_indicator))
        itemView.findViewById<TextView>(R.id.ageText).text = data.age.toString()
        itemView.findViewById<TextView>(R.id.location).text = data.location
        // The rose count is inserted into a string resource rather than shown as a bare number.
        itemView.findViewById<TextView>(R.id.roseNum).text = ResourceUtils.getString(R.string.room_contribution_list_rose_item, data.roseNum)
        //1.前三名显示对应排名图标，第一名同时显示topOneAvatar
        //2.其他排名显示数字，为排名值+1
        when (data.ranking) {
            // Ranking is zero-based. Rank 0 shows the first-place badge and also reveals
            // topOneAvatar.
            0 -> {
                // INVISIBLE hides the numeric rank but keeps its space, so badge rows and numbered
                // rows stay aligned.
                itemView.findViewById<TextView>(R.id.rankAfterThird).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.topOneAvatar).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.rankImage).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.rankImage).setImageResource(R.drawable.room_contri_list_item_rank_first)
            }
            1 -> {
                itemView.findViewById<ImageView>(R.id.topOneAvatar).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.rankAfterThird).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.rankImage).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.rankImage).setImageResource(R.drawable.room_contri_list_item_rank_second)
            }
            2 -> {
                itemView.findViewById<ImageView>(R.id.topOneAvatar).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.rankAfterThird).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.rankImage).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.rankImage).setImageResource(R.drawable.room_contri_list_item_rank_third)
            }
            else -> {
                // Rankings outside 0 to 2 hide both images and show the rank as a number. For
                // example, ranking 3 displays "4".
                itemView.findViewById<ImageView>(R.id.topOneAvatar).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.rankImage).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.rankAfterThird).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.rankAfterThird).text = (data.ranking + 1).toString()
            }
        }
        // A new listener is set on every bind, so a recycled row reports the uid of the data it
        // currently shows.
        itemView.setOnClickListener {
            AppMethodBeat.i(39634)
            // If getTransfer() returns null, the tap does nothing. Otherwise it sets the LiveData
            // value, so this runs on the main thread, where click callbacks are delivered.
            getTransfer()?.clickedUserUid?.value = data.uid
            AppMethodBeat.o(39634)
        }
        AppMethodBeat.o(39635)
    }
}
