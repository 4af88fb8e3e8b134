/*
 * Shows the users waiting for a mic as a vertical list, or a placeholder with a hint when there
 * are none. Once the view exists, it gets ApplyMicListViewModel and copies its sex filter into it.
 * It then wires a RecyclerView adapter whose row holder depends on the room type, and redraws from
 * the view model's micApplyList each time that list changes.
 */
package sg.bigo.cupid.featureroom.cupidroom.applymic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.roomcheck.isSevenRoom
import sg.bigo.cupid.featureroom.sevenroom.applymic.SRApplyMicUserHolder
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter

class ApplyMicListFragment : BaseRoomFragment() {

    private var viewModel: ApplyMicListViewModel? = null

    /**
     * Applicant sex passed to the view model. It is copied only in onViewCreated, so it must be
     * set before the view is created. The default 0 keeps applicants of every sex.
     */
    var sex: Int = 0

    private var mAdapter: BaseRecyclerAdapter? = null

    /**
     * Text for the empty placeholder. When it is null, the layout's own hint text is left as it
     * is.
     */
    var noUserHint: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(37943)
        val contentView = inflater.inflate(R.layout.room_fragment_apply_mic_list, null)
        AppMethodBeat.o(37943)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(37944)
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelHelper.getViewModel(this, ApplyMicListViewModel::class.java)
        viewModel?.sex = sex

        context?.run {
            mAdapter = BaseRecyclerAdapter(this)
            // Both room types register under the same type id, so only the holder class that draws
            // each row differs.
            if (isSevenRoom()) {
                mAdapter?.registerHolder(SRApplyMicUserHolder::class.java, ApplyMicUserBean.APPLY_MIC_TYPE_ID)
            } else {
                mAdapter?.registerHolder(ApplyMicUserHolder::class.java, ApplyMicUserBean.APPLY_MIC_TYPE_ID)
            }

            requireView().findViewById<RecyclerView>(R.id.applyMicList).layoutManager =
                LinearLayoutManager(this)
            requireView().findViewById<RecyclerView>(R.id.applyMicList).adapter = mAdapter
        }

        // Observed with the fragment as lifecycle owner. A null or empty list shows the
        // placeholder and hides the list, while the adapter keeps the rows it last received.
        viewModel?.micApplyList?.observe(this) { data ->
            AppMethodBeat.i(37942)
            if (data.isNullOrEmpty()) {
                handleNoContent()
            } else {
                requireView().findViewById<LinearLayout>(R.id.none_content_layout).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.applyMicList).visibility = View.VISIBLE
                mAdapter?.setData(data)
            }
            AppMethodBeat.o(37942)
        }
        AppMethodBeat.o(37944)
    }

    private fun handleNoContent() {
        AppMethodBeat.i(37945)
        requireView().findViewById<LinearLayout>(R.id.none_content_layout).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.applyMicList).visibility = View.GONE

        noUserHint?.run {
            requireView().findViewById<TextView>(R.id.noUserHint).text = this
        }
        AppMethodBeat.o(37945)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(37948)
        super.onDestroyView()
        AppMethodBeat.o(37948)
    }
}
