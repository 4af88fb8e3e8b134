/*
 * Shows or hides the recommended-room entry in a room screen. On a tap of its shrink control, it
 * sends a stat event and asks the shared transfer object to open the recommend list. onViewCreated
 * runs refreshRecommendList once and then follows showRecommendEntry: a false value hides the
 * entry group, and a true value runs the refresh again. In the user's own room, the entry stays
 * hidden.
 */
package sg.bigo.cupid.featureroom.cupidroom.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.FeatureRoomRes.IdRes
import sg.bigo.cupid.featureroom.FeatureRoomRes.Layout2
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService

class RecommendRoomFragment : BaseRoomFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(39416)
        // The layout is inflated without a parent, so it is not attached here, and the root's
        // layout_ attributes from XML are not resolved against container.
        val root = inflater.inflate(Layout2.room_fragment_recommend_room, null)
        AppMethodBeat.o(39416)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(39417)
        super.onViewCreated(view, savedInstanceState)
        refreshRecommendList()
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
        // requireView inside the callback has a view to return; null values change nothing.
        transfer?.showRecommendEntry?.observe(viewLifecycleOwner, Observer {
            AppMethodBeat.i(39414)
            if (it != null) {
                // A true value does not force the entry visible, because refreshRecommendList
                // still hides it in the user's own room.
                if (!it) requireView().findViewById<androidx.constraintlayout.widget.Group>(IdRes.recommend_list_group).visibility = View.GONE else {
                    refreshRecommendList()
                }
            }
            AppMethodBeat.o(39414)
        })
        AppMethodBeat.o(39417)
    }

    /**
     * Needs the view to exist, since requireView throws otherwise; each call replaces the shrink
     * control's click listener instead of adding another.
     */
    fun refreshRecommendList() {
        AppMethodBeat.i(39418)
        if (roomEntity.isMyRoom()) {
            requireView().findViewById<androidx.constraintlayout.widget.Group>(IdRes.recommend_list_group).visibility = View.GONE
        } else {
            requireView().findViewById<androidx.constraintlayout.widget.Group>(IdRes.recommend_list_group).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(IdRes.recommend_list_shrink_container).setOnClickListener {
                AppMethodBeat.i(39415)
                RoomCommonStatReport.SHOW_RECOMMEND_ROOM_LIST.StatBuilder(
                    source = ServiceLocator.getInstance(RoomStatService::class.java).getStatSource(),
                    roomId = roomEntity.roomId
                ).send()
                // If transfer is null, the stat is still sent but no list opens.
                transfer?.showRecommendList?.value = true
                AppMethodBeat.o(39415)
            }
        }
        AppMethodBeat.o(39418)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(39421)
        super.onDestroyView()
        AppMethodBeat.o(39421)
    }
}
