/*
 * Renders one selectable payment-method tile. It inflates its own layout into itself, then reads
 * two XML attributes: one picks the initial selected look, the other picks which method's icon and
 * label to show. Callers change the look afterwards through setSelectState, which swaps the tile
 * background and the label colour.
 */
package sg.bigo.cupid.featurecharge.rechargerose

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featurecharge.R

class RechargeTypeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Filled in init from the inflated layout; if the layout lacks the id, findViewById gives null
     * and the safe calls below skip the text and colour changes.
     */
    private var mTvRechargeTypeName: TextView? = null
    private var mIvRechargeType: ImageView? = null

    init {
        AppMethodBeat.i(41045)
        val view: View = LayoutInflater.from(context).inflate(R.layout.charge_view_recharge_type, this)
        setBackgroundResource(R.drawable.charge_bg_type_select_normal)
        mTvRechargeTypeName = view.findViewById(R.id.tvRechargeTypeName)
        mIvRechargeType = view.findViewById(R.id.ivRechargeType)

        // The views are looked up before this point so that setSelectState can recolour the label;
        // its background then replaces the neutral one set just above.
        val array: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.RechargeTypeView)
        if (array != null) {
            val select = array.getBoolean(R.styleable.RechargeTypeView_select, false)
            setSelectState(select)
            array.getString(R.styleable.RechargeTypeView_charge_type)?.run {
                // Only the exact string "1" picks the wechat icon and text, and any other value
                // gets the zhifubao pair; a missing attribute leaves the layout's own icon and
                // text.
                when (this) {
                    "1" -> {
                        mIvRechargeType?.setBackgroundResource(R.drawable.charge_ic_wechat_recharge)
                        mTvRechargeTypeName?.setText(R.string.charge_wechat)
                    }
                    else -> {
                        mIvRechargeType?.setBackgroundResource(R.drawable.charge_ic_zhifubao_recharge)
                        mTvRechargeTypeName?.setText(R.string.charge_zhifubao)
                    }
                }
            }
            array.recycle()
        }
        AppMethodBeat.o(41045)
    }

    fun setSelectState(isSelect: Boolean) {
        AppMethodBeat.i(41044)
        if (isSelect) {
            setBackgroundResource(R.drawable.charge_bg_charge_selected)
            mTvRechargeTypeName?.setTextColor(Color.parseColor("#ffff5876"))
        } else {
            setBackgroundResource(R.drawable.charge_bg_charge_unselected)
            mTvRechargeTypeName?.setTextColor(Color.parseColor("#ff313131"))
        }
        AppMethodBeat.o(41044)
    }
}
