/*
 * Shows a list of rooms in a RecyclerView, with one card per RoomInfo in rooms, and opens a
 * join-request dialog when a card is tapped. onCreateViewHolder inflates the item layout, and
 * DateViewHolder looks up its child views once. onBindViewHolder then fills those views. It takes
 * the name, age, country and avatar from the first mic user whose sex differs from sex, or from
 * the room owner when no user qualifies. Every method wraps its work in AppMethodBeat.i and
 * AppMethodBeat.o calls that use the same number.
 */
package sg.bigo.cupid.featuremainpage.date.adapter

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import sg.bigo.common.ScreenUtils
import sg.bigo.common.TimeUtils
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.date.dialog.ApplyJoinSecretRoomDialog
import sg.bigo.cupid.kotlinex.getActivity
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.servicemainpageapi.datelist.MicUserInfo
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.mobile.android.factory.ServiceLocator

class ExclusiveListAdapter : RecyclerView.Adapter<ExclusiveListAdapter.DateViewHolder>() {
    /**
     * Read by getItemCount and onBindViewHolder. Nothing here calls a notify method, so code that
     * changes or replaces this list must notify the adapter itself.
     */
    var rooms: MutableList<RoomInfo>
    /**
     * Starts at -1, so until it is set, onBindViewHolder picks the first mic user with any other
     * sex value.
     */
    var sex: Short
    /**
     * Computed once at construction, so every age is measured against the year in which the
     * adapter was created.
     */
    private val curYear: Int

    /**
     * Looks up each child view once so that binding does no view searches. The avatar gets rounded
     * corners of 18 dp converted to pixels, and the owner avatar is drawn as a circle.
     */
    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemViewRef: View
        val ageView: TextView
        val avatarView: CupidImageView
        val countryView: TextView
        val nameView: TextView
        val roomLabelView: CupidImageView
        val roomNameView: TextView
        val roomStatusView: CupidImageView
        val ownerAvatarView: CupidImageView
        val ownerNameView: TextView

        init {
            AppMethodBeat.i(36958)
            this.itemViewRef = itemView
            val findViewById = itemView.findViewById<TextView>(R.id.name)
            this.nameView = findViewById
            val findViewById2 = itemView.findViewById<TextView>(R.id.owner_name)
            this.ownerNameView = findViewById2
            val findViewById3 = itemView.findViewById<TextView>(R.id.age)
            this.ageView = findViewById3
            val findViewById4 = itemView.findViewById<TextView>(R.id.country)
            this.countryView = findViewById4
            val findViewById5 = itemView.findViewById<TextView>(R.id.roomname)
            this.roomNameView = findViewById5
            val findViewById6 = itemView.findViewById<CupidImageView>(R.id.avatar)
            this.avatarView = findViewById6
            this.avatarView.setRoundRadius(ScreenUtils.dpToPx(18.0f))
            val findViewById7 =
                    itemView.findViewById<CupidImageView>(R.id.owner_avatar)
            this.ownerAvatarView = findViewById7
            this.ownerAvatarView.setIsAsCircle(true)
            val findViewById8 =
                    itemView.findViewById<CupidImageView>(R.id.room_status)
            this.roomStatusView = findViewById8
            val findViewById9 =
                    itemView.findViewById<CupidImageView>(R.id.room_label)
            this.roomLabelView = findViewById9
            AppMethodBeat.o(36958)
        }
    }

    init {
        AppMethodBeat.i(36963)
        this.rooms = ArrayList()
        this.sex = -1
        this.curYear = TimeUtils.getYear(System.currentTimeMillis())
        AppMethodBeat.o(36963)
    }

    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        AppMethodBeat.i(36961)
        val room = this.rooms[position]
        // First mic user whose sex differs from the current sex filter
        var user: MicUserInfo? = null
        val it: Iterator<MicUserInfo> = room.vMicUserInfo.iterator()
        while (true) {
            if (!it.hasNext()) {
                break
            }
            val next = it.next()
            if (this.sex != next.sex) {
                user = next
                break
            }
        }
        // No mic user qualified, which includes an empty list, so the owner's name, photo and the
        // reserve entries fill the card instead.
        if (user == null) {
            holder.nameView.text = room.ownerName
            // The stored value keeps the year above its low 9 bits
            holder.ageView.text = ResourceUtils.formatString(
                    R.string.mainpage_fragment_age,
                    Integer.valueOf(this.curYear - ((room.reserve.get("owner_age")?.toInt() ?: 0) ushr 9))
            )
            holder.countryView.text = room.reserve.get("owner_loc")
            holder.avatarView.setImageURL(room.roomProfilePhoto)
        } else {
            holder.nameView.text = user.name
            // The age is curYear minus the shifted value. For example, an age field of 1024 shifts
            // to 2, so the text shows curYear minus 2.
            holder.ageView.text = ResourceUtils.formatString(
                    R.string.mainpage_fragment_age,
                    Integer.valueOf(this.curYear - (user.age ushr 9))
            )
            holder.countryView.text = user.country
            holder.avatarView.setImageURL(user.avatar)
        }
        // These fields always come from the room, whichever user was chosen above.
        holder.ownerNameView.text = room.ownerName
        holder.roomNameView.text = room.roomName
        holder.ownerAvatarView.setImageURL(room.roomProfilePhoto)
        holder.roomStatusView.setImageURL(
                Uri.parse("res://sg.bigo.cupid/" + R.drawable.mainpage_roomlist_sound_waves_icon).toString()
        )
        val labelUrl: String? = room.reserve.get("labelUrl")
        // Treats null and empty alike. Visibility is set in both branches because a recycled
        // holder may still carry the state of a previous room.
        if (TextUtils.isEmpty(labelUrl)) {
            holder.roomLabelView.visibility = View.GONE
        } else {
            holder.roomLabelView.visibility = View.VISIBLE
            holder.roomLabelView.setImageURL(labelUrl)
        }
        // A new listener is set on every bind so that the click acts on the room currently bound
        // to this holder.
        holder.itemViewRef.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppMethodBeat.i(36959)
                RoomCommonStatReport.CLICK_SECRET_ROOM.Builder().report()
                (holder.itemView.getActivity() as? FragmentActivity)?.let {
                    ApplyJoinSecretRoomDialog.getInstance(room.roomId,
                            ProtoConfig.getGender().toShort()).show(it.supportFragmentManager,
                            "ApplyJoinSecretRoomDialog")
                    // This early return needs its own AppMethodBeat.o call so that each exit path
                    // closes the entry call.
                    AppMethodBeat.o(36959)
                    return
                }
                AppMethodBeat.o(36959)
            }
        })
        AppMethodBeat.o(36961)
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
        AppMethodBeat.i(36960)
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        val findResource = LayoutInflater.from(parent.context).inflate(
                R.layout.mainpage_exclusive_item,
                parent,
                false
        )
        val holder = DateViewHolder(findResource)
        AppMethodBeat.o(36960)
        return holder
    }

    override fun getItemCount(): Int {
        AppMethodBeat.i(36962)
        // Every entry in rooms gets exactly one card, so the count is simply the list size.
        val itemCount = this.rooms.size
        AppMethodBeat.o(36962)
        return itemCount
    }
}
