/*
 * Binds one rose-recharge package to a list row and passes taps to a ChargeRoseModel obtained from
 * the item view's context. updateItem stores the bean and picks the selected or unselected
 * background by comparing it with the model's current selection. A click writes the bean into that
 * selection and posts it to mLiveDataSelectChargeRose.
 */
package sg.bigo.cupid.featurecharge.holder

import android.view.View
import android.widget.TextView
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featurecharge.FeatureChargeRes
import sg.bigo.cupid.featurecharge.model.ChargeRoseModel
import sg.bigo.cupid.featurecharge.bean.ChargeRoseBean
import sg.bigo.cupid.statis.roomstat.MyCommonStatReport
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

/**
 * 充值玫瑰holder
 */
class ChargeRoseItemHolder (itemView: View,adapter: BaseRecyclerAdapter)
    : BaseViewHolder<ChargeRoseBean> (itemView,adapter){

    /**
     * Null until updateItem first runs, and clicks do nothing while it is null.
     */
    private var dataBean:ChargeRoseBean? = null

    private var mPos = 0

    private var mViewModel : ChargeRoseModel? =null

    init {
        // The typeface call below dereferences this with !!, so a null model throws while the
        // holder is being built.
        mViewModel = ViewModelHelper.getViewModel(
            itemView.context,
            ChargeRoseModel::class.java
        )

        //change roseCountTextView font style
        itemView.findViewById<TextView>(FeatureChargeRes.ChargeIdRes.tvRoseCount).
        setTypeface(mViewModel!!.getRoseTypeFace(itemView.context))

        itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dataBean?.let {
                    // Reported before the model null check, so the tap is counted even without a
                    // model.
                    MyCommonStatReport.CLICK_ROSE_PACKAGE.Builder().report()
                    mViewModel ?: return
                    // Set before the LiveData value so observers see the new pick in
                    // mCurrentSelectChargeRoseBean.
                    mViewModel!!.mCurrentSelectChargeRoseBean = it
                    mViewModel!!.mLiveDataSelectChargeRose.setValue(it)
                }
            }
        })

    }

    override fun updateItem(data: ChargeRoseBean, position: Int) {
        mPos = position
        dataBean = data
        // Rows change background only when rebound here, not when the selection changes.
        if (data == mViewModel?.mCurrentSelectChargeRoseBean) {
            itemView.setBackgroundResource(FeatureChargeRes.ChargeDrawableRes.charge_bg_charge_selected)
        }else {
            itemView.setBackgroundResource(FeatureChargeRes.ChargeDrawableRes.charge_bg_charge_unselected)
        }
        // For example, roseCount 52 shows as "52".
        itemView.findViewById<TextView>(FeatureChargeRes.ChargeIdRes.tvRoseCount).text =
            StringBuilder()
                .append(data.roseCount)
                .toString()
        itemView.findViewById<TextView>(FeatureChargeRes.ChargeIdRes.tvRosePrise).text =
            data.getShowPrise()
    }

}
