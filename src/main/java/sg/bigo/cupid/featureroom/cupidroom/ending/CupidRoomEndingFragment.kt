/*
 * Shows a screen whose close button posts true to the shared transfer's closeRoomEvent and whose
 * root background is the drawable id passed to newInstance. newInstance stores that id in the
 * arguments bundle, and onViewCreated reads it back once the view exists.
 */
package sg.bigo.cupid.featureroom.cupidroom.ending

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.log.Log

class CupidRoomEndingFragment : BaseRoomFragment() {

    companion object {

        fun newInstance(renderViewgBg: Int) = CupidRoomEndingFragment().apply {
            arguments = Bundle().apply {
                putInt("render_view_bg", renderViewgBg)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.room_fragment_ending, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.requireView().findViewById<ImageView>(R.id.closeRoom).setOnClickListener {
            // If transfer or its closeRoomEvent is null, the click does nothing.
            transfer?.closeRoomEvent?.value = true
        }
        // Any error while setting the background, such as a bad resource id, is only logged and
        // the layout's own background stays.
        try {
            val root =
                this.requireView().findViewById<ConstraintLayout>(R.id.endingRoot)
            root.setBackgroundResource(
                this.arguments?.getInt("render_view_bg")
                    ?: R.drawable.room_bg_cupid_room
            )
        } catch (e: Throwable) {
            Log.i("TryEx", "catch exception", e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
