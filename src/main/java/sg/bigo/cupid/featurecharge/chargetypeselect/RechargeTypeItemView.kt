/*
 * A selectable row for picking a recharge channel, built as a ConstraintLayout that inflates its
 * own layout and finds three child views. The two shorter constructors pass null attrs and a zero
 * default style to the three-argument one, which does all setup. XML attributes set the starting
 * selection mark, icon and label, and setSelectState switches the mark afterwards.
 */
package sg.bigo.cupid.featurecharge.chargetypeselect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import sg.bigo.cupid.featurecharge.FeatureChargeRes

/**
 * 充值渠道选择
 *
 * [RechargeTypeItemView]
 */
class RechargeTypeItemView : ConstraintLayout {

    private var tvRechargeTypeName: TextView? = null
    private var ivRechargeType: ImageView? = null

    private var ivSelect: ImageView? = null

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Passing this as root attaches the layout to this view, so the lookups below search its
        // inflated children.
        val view = LayoutInflater.from(context)
            .inflate(FeatureChargeRes.ChargeLayoutRes.charge_view_charge_type_select, this)
        setBackgroundResource(FeatureChargeRes.ChargeDrawableRes.charge_bg_type_select_normal)
        tvRechargeTypeName =
            view.findViewById(FeatureChargeRes.ChargeIdRes.ivRechargeTypeName)
        ivRechargeType =
            view.findViewById(FeatureChargeRes.ChargeIdRes.ivRechargeType)
        ivSelect =
            view.findViewById(FeatureChargeRes.ChargeIdRes.ivSelect)
        //init 属性
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                FeatureChargeRes.ChargeStyleableRes.RechargeTypeItemView
            )
        typedArray?.run {
            // The select attribute defaults to false, so an item without it starts with the
            // unselect drawable.
            setSelectState(getBoolean(FeatureChargeRes.ChargeStyleableRes.RechargeTypeItemView_select, false))
            // A charge_type of "1" picks the WeChat icon and label; any other non-null string,
            // such as "2", falls to the Zhifubao branch.
            when (getString(FeatureChargeRes.ChargeStyleableRes.RechargeTypeItemView_charge_type)) {
                null -> {
                    // no charge type given: keep the layout's defaults
                }

                "1" -> {
                    ivRechargeType?.setBackgroundResource(FeatureChargeRes.ChargeDrawableRes.charge_ic_wechat_recharge)
                    tvRechargeTypeName?.setText(FeatureChargeRes.ChargeStringRes.charge_type_wechat)
                }

                else -> {
                    ivRechargeType?.setBackgroundResource(FeatureChargeRes.ChargeDrawableRes.charge_ic_zhifubao_recharge)
                    tvRechargeTypeName?.setText(FeatureChargeRes.ChargeStringRes.charge_type_zhifubao)
                }
            }
        }
        // Recycled only after every attribute above has been read.
        typedArray?.recycle()
    }

    /**
     * 设置选中状态
     * @param isSelect Boolean
     */
    fun setSelectState(isSelect: Boolean) {
        // The mark is drawn as the view's background, not its image source.
        ivSelect?.setBackgroundResource(
            if (isSelect) FeatureChargeRes.ChargeDrawableRes.charge_type_select
            else FeatureChargeRes.ChargeDrawableRes.charge_type_unselect
        )
    }
}
