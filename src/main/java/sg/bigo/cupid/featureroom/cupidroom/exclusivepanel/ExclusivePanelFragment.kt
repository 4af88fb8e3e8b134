package sg.bigo.cupid.featureroom.cupidroom.exclusivepanel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment

/**
 * The exclusive room's panel: how long the exclusive date has run, on its [TimeTextView].
 */
class ExclusivePanelFragment : BaseRoomFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.room_fragment_exclusive_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewModelHelper.getViewModel(this, ExclusivePanelViewModel::class.java).startTime.observe(viewLifecycleOwner, Observer {
            if (it != null) view.findViewById<TimeTextView>(R.id.exclusive_panel_time).setTime(it)
        })
    }
}
