/*
 * The cupid room's bindings are inherited and only the layout is swapped, so this layout must hold
 * the parent's view ids too. The rose count is filled first from the service's cached contribution
 * map, if there is one, and then on each onContributionChanged delivered through EventCenter. Only
 * the owner's entry is read, so a map without the owner shows 0.
 */
package sg.bigo.cupid.featureroom.sevenroom.topbar

import android.os.Bundle
import android.view.View
import android.widget.TextView
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomActivity
import sg.bigo.cupid.featureroom.cupidroom.topbar.TopbarFragment
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.sevenroom.contributionrank.ContributionListDialog
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.contributionrank.ContributionCallback
import sg.bigo.cupid.serviceroomapi.contributionrank.IContributionRankService
import sg.bigo.cupid.serviceroomapi.contributionrank.RoomUserRankInfo
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The top bar of the seven-seat and voice rooms: the cupid room's bar with the roses the room's
 * owner got (the mic contribution rank as last told); a tap on them opens the owner's givers.
 */
class TopContributionsFragment : TopbarFragment(), ContributionCallback {

    /**
     * The parent's onCreateView reads this when it inflates the view.
     */
    override val layoutId = R.layout.room_fragment_top_contributions

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cache is null until a rank arrives; until then the label keeps the layout's own
        // text.
        ServiceLocator.getInstance(IContributionRankService::class.java).getMicUserContriDataCache()?.let {
            onContributionChanged(it)
        }
        // The subscription is bound to the view's lifecycle, not to the fragment's.
        EventCenter.subscribe(viewLifecycleOwner.lifecycle, this)
        view.findViewById<View>(R.id.tv_top_contributions).setOnClickListener {
            // The owner is read when the label is tapped, not when the view is built.
            val ownerUid = roomEntity.ownerUid
            (activity as? BaseRoomActivity)?.showRoomDialog {
                ContributionListDialog().apply { arguments = Bundle().apply { putLong("uid", ownerUid) } }
            }
        }
    }

    override fun onContributionChanged(contributionMap: Map<Long, RoomUserRankInfo>) {
        // For example, a map holding the owner with roseNum 12 shows 12, and a map without the
        // owner shows 0.
        val roses = contributionMap[roomEntity.ownerUid]?.roseNum ?: 0L
        // view is null once the view is gone, and then the event changes nothing.
        view?.findViewById<TextView>(R.id.tv_top_contributions)?.text =
            ResourceUtils.getString(R.string.room_top_contributions, roses)
    }
}
