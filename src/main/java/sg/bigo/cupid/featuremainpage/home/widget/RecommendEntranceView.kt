/*
 * Builds a strip of three entrance buttons by inflating a layout into this ConstraintLayout, then
 * giving each of three image views its drawable and a click handler. Each handler first sends its
 * own RecommendReport action. Then, only when the current activity is a MainPageActivity, it calls
 * one method on that activity, so a click on any other activity only reports.
 */
package sg.bigo.cupid.featuremainpage.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.cupid.featuremainpage.MainPageActivity
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.recommend.RecommendReport

class RecommendEntranceView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var ivNormal: ImageView
    private lateinit var ivExclusive: ImageView
    private lateinit var ivMulti: ImageView

    init {
        // AppMethodBeat.i and o bracket the constructor body for method tracing, and each click
        // listener below has its own matching pair.
        AppMethodBeat.i(37210)
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // findViewById lookups below depend on this line running first; without it the lateinit
        // fields could not be assigned their views.
        LayoutInflater.from(this.context).inflate(R.layout.mainpage_fragment_home_entrance, this)
        ivNormal = findViewById(R.id.iv_home_entrance_normal)
        ivNormal.setImageResource(R.drawable.mainpage_fragment_home_entrance_normal)
        ivNormal.setOnClickListener {
            AppMethodBeat.i(37204)
            RecommendReport.ACTION_ENTRANCE_NORML.Report().report()
            // The type check guards the cast on the next line, and the same check-then-cast
            // pattern is repeated in all three listeners.
            if(AppContext.getCurrentActivity() is MainPageActivity) {
                (AppContext.getCurrentActivity() as MainPageActivity).onBackCallback()
            }
            AppMethodBeat.o(37204)
        }
        ivExclusive = findViewById(R.id.iv_home_entrance_exclusive)
        ivExclusive.setImageResource(R.drawable.mainpage_fragment_home_entrance_exclusive)
        ivExclusive.setOnClickListener {
            AppMethodBeat.i(37206)
            RecommendReport.ACTION_ENTRANCE_EXCLUSIVE.Report().report()
            if(AppContext.getCurrentActivity() is MainPageActivity) {
                (AppContext.getCurrentActivity() as MainPageActivity).getOrCreateProgressDlg()
            }
            AppMethodBeat.o(37206)
        }
        ivMulti = findViewById(R.id.iv_home_entrance_multi)
        ivMulti.setImageResource(R.drawable.mainpage_fragment_home_entrance_multi)
        ivMulti.setOnClickListener {
            AppMethodBeat.i(37208)
            RecommendReport.ACTION_ENTRANCE_MULTI.Report().report()
            if(AppContext.getCurrentActivity() is MainPageActivity) {
                (AppContext.getCurrentActivity() as MainPageActivity).gotoDateFragmentExclusiveList()
            }
            AppMethodBeat.o(37208)
        }
        AppMethodBeat.o(37210)
    }
}
