/*
 * Shows a bottom dialog with one user's contribution ranking. It reads the uid from the arguments
 * into a ContributionListViewModel, places a ContributionListFragment in the container, and starts
 * a refresh and a nickname lookup. Two LiveData observers turn the nickname and the rose total
 * into styled text. Views are found through a lazily built id-to-view map, which onDestroyView
 * empties. onStart sizes the window to most of the screen height and lets a touch outside the
 * dialog cancel it.
 */
package sg.bigo.cupid.featureroom.sevenroom.contributionrank

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomBottomDialog

class ContributionListDialog : BaseRoomBottomDialog() {

    companion object {
        init {
            AppMethodBeat.i(39599)
            AppMethodBeat.o(39599)
        }
    }

    /**
     * Maps a view id to the view found under the current root. It is created on the first lookup
     * and emptied in onDestroyView, so views from a destroyed view hierarchy are not handed out
     * again.
     */
    private var viewCache49: HashMap<Int, View?>? = null

    private var viewModel: ContributionListViewModel? = null


    /**
     * 标题更新
     */
    private class TitleObserver(private val dialog: ContributionListDialog) : Observer<String> {
        override fun onChanged(value: String?) {
            AppMethodBeat.i(39594)
            value?.let { nickName ->
                val spannable =
                    SpannableStringBuilder(
                        ResourceUtils.getString(R.string.room_contribution_list_title, nickName)
                    )
                // Bolds all but the last four characters of the formatted title. For example, a
                // 10-character string is bold over indices 0 to 5. A string of four characters or
                // fewer gets no bold at all.
                val boldEnd = spannable.length - 4
                if (boldEnd > 0) {
                    spannable.setSpan(StyleSpan(Typeface.BOLD), 0, boldEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                (dialog.findCachedView(R.id.contriListTitle) as TextView).text = spannable
            }
            AppMethodBeat.o(39594)
        }
    }

    /**
     * 贡献玫瑰数更新
     */
    private class RoseNumObserver(private val dialog: ContributionListDialog) :
        Observer<Long> {
        override fun onChanged(value: Long?) {
            AppMethodBeat.i(39595)
            value?.let { roseNum ->
                val spannable =
                    SpannableStringBuilder(ResourceUtils.getString(R.string.room_contribution_list_rose_num,
                        roseNum))
                val spByJava =
                    ForegroundColorSpan(ResourceUtils.getColor(R.color.room_contribution_rose_num_bg))
                // Colors from index 5 to the end and leaves the first five characters plain. For
                // example, a 12-character string is colored over indices 5 to 11. A string of five
                // characters or fewer is left uncolored.
                if (spannable.length > 5) {
                    spannable.setSpan(spByJava, 5, spannable.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                (dialog.findCachedView(R.id.contriRoseNum) as TextView).setText(spannable)
            }
            AppMethodBeat.o(39595)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(39596)
        // The layout is inflated with no parent, so the root's layout attributes are not resolved
        // against the container.
        val view: View = inflater.inflate(R.layout.room_dialog_user_contri_list, null)
        AppMethodBeat.o(39596)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(39597)
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelHelper.getViewModel(this, ContributionListViewModel::class.java)
        arguments?.let {
            // A missing "uid" argument becomes 0. The uid is assigned before the refresh and
            // nickname calls below.
            viewModel?.mUid = it.getLong("uid", 0L)
        }
        val existingFragment = childFragmentManager.findFragmentById(R.id.contri_list_container)
        // A child fragment that already sits in the container, such as one the fragment manager
        // restored, is reused rather than replaced. It is pointed at this dialog instance again,
        // so it does not keep a reference to an earlier dialog.
        if (existingFragment == null || existingFragment.isDetached) {
            val contributionListFragment = ContributionListFragment().apply {
                setAttachFragment(this@ContributionListDialog)
            }
            childFragmentManager
                .beginTransaction()
                .replace(R.id.contri_list_container, contributionListFragment)
                .commit()
        } else {
            (existingFragment as? ContributionListFragment)?.setAttachFragment(this)
        }
        // Both loads start before the observers are registered. LiveData still delivers the latest
        // value to an observer that registers later.
        viewModel?.pullRefresh()
        viewModel?.getUserNickName()
        viewModel?.mNicknameLD?.observe(this, TitleObserver(this))
        viewModel?.mRoseNumLD?.observe(this, RoseNumObserver(this))
        AppMethodBeat.o(39597)
    }

    override fun onStart() {
        AppMethodBeat.i(39598)
        super.onStart()
        val window: Window? = dialog?.window
        // The height uses integer math, multiplying before dividing. For example, a 2000 px screen
        // gives 62 * 2000 / 100 = 1240 px.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 62 * ScreenUtils.getScreenHeight() / 100)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(true)
        AppMethodBeat.o(39598)
    }

    /**
     * Returns null while the fragment has no view. If findViewById finds nothing, null is stored,
     * and the next call treats it as a miss and searches again.
     */
    fun findCachedView(id: Int): View? {
        AppMethodBeat.i(39600)
        if (viewCache49 == null) {
            viewCache49 = HashMap()
        }
        var cachedView = viewCache49!![id]
        if (cachedView == null) {
            val rootView = view
            if (rootView == null) {
                AppMethodBeat.o(39600)
                return null
            }
            cachedView = rootView.findViewById<View>(id)
            viewCache49!![id] = cachedView
        }
        AppMethodBeat.o(39600)
        return cachedView
    }

    override fun clearViewCache() {
        AppMethodBeat.i(39601)
        viewCache49?.clear()
        AppMethodBeat.o(39601)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(39602)
        super.onDestroyView()
        clearViewCache()
        AppMethodBeat.o(39602)
    }
}
