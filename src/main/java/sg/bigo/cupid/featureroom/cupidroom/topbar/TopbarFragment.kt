/*
 * The fragment inflates a layout that subclasses may swap through layoutId, then binds the
 * TopbarViewModel's live data to its views: room name, owner name, member avatars in a horizontal
 * list, the online count, and whether the member list and close control show. The room id is read
 * from roomEntity once, at view creation, and is not observed. Taps go to the hosting activity:
 * the online count opens the online list through BaseRoomActivity, and the close control asks
 * CupidRoomActivity for the exit dialog. On any other activity the safe casts give null and the
 * taps do nothing.
 */
package sg.bigo.cupid.featureroom.cupidroom.topbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomActivity
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity
import sg.bigo.cupid.featureroom.cupidroom.onlinelist.OnlineUserListDialog
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter

/**
 * The cupid room's top bar: the room's name and id, its owner, the newest members' avatars and
 * how many are online (a tap opens the online list), and the control that leaves the room.
 */
open class TopbarFragment : BaseRoomFragment() {

    /** The top bar's layout (the seven and voice rooms' bar adds their contribution rank). */
    protected open val layoutId = R.layout.room_fragment_topbar

    private var viewModel: TopbarViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // layoutId is open and TopContributionsFragment overrides it, so every id looked up below
        // must also exist in that layout, or the lookup gives null and setting its text or
        // visibility throws.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model is asked for with this fragment as its owner, not the activity.
        val model = ViewModelHelper.getViewModel(this, TopbarViewModel::class.java)
        viewModel = model
        val adapter = BaseRecyclerAdapter(view.context)
        // Rows whose getItemType returns TOPBAR_MEMBER_HOLDER_ID bind to TopbarMemberHolder.
        adapter.registerHolder(TopbarMemberHolder::class.java, TopbarMemberBean.TOPBAR_MEMBER_HOLDER_ID)
        val members = view.findViewById<RecyclerView>(R.id.topbarMembers)
        members.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        members.adapter = adapter
        view.findViewById<TextView>(R.id.tv_room_id).text =
            ResourceUtils.getString(R.string.room_topbar_id, roomEntity.roomId)
        model.mRoomName.observe(viewLifecycleOwner, Observer { view.findViewById<TextView>(R.id.tv_room_name).text = it })
        model.mOwnerName.observe(viewLifecycleOwner, Observer { view.findViewById<TextView>(R.id.tv_room_owner).text = it })
        // Each update hands the adapter the whole new list.
        model.mRoomMembers.observe(viewLifecycleOwner, Observer { adapter.setData(it) })
        model.mOnlineCount.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.tv_online_count).text = ResourceUtils.getString(R.string.room_topbar_online, it)
        })
        model.mShowMembers.observe(viewLifecycleOwner, Observer {
            // A null value counts as false and hides the list.
            members.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        model.mShowCloseBtn.observe(viewLifecycleOwner, Observer {
            view.findViewById<View>(R.id.iv_close_room).visibility = if (it == true) View.VISIBLE else View.GONE
        })
        // showRoomDialog takes a factory lambda, so the dialog is only built when the activity
        // shows it.
        view.findViewById<View>(R.id.tv_online_count).setOnClickListener {
            (activity as? BaseRoomActivity)?.showRoomDialog { OnlineUserListDialog() }
        }
        view.findViewById<View>(R.id.iv_close_room).setOnClickListener {
            (activity as? CupidRoomActivity)?.showExitRoomDialog()
        }
    }
}
