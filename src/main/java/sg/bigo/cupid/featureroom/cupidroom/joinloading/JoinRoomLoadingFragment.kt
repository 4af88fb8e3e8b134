package sg.bigo.cupid.featureroom.cupidroom.joinloading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment

/**
 * What the room screen shows while the room is being joined (the fragment managers' loading step).
 */
class JoinRoomLoadingFragment : BaseRoomFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.room_fragment_join_loading, container, false)
    }
}
