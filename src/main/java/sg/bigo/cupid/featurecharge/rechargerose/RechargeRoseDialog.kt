/*
 * Shows a bottom-anchored purchase sheet where the user picks a rose package and a payment
 * channel, then creates and pays an order. On view creation it fetches a ChargeRoseModel with the
 * activity as owner, clears its selection, wires the channel toggles and the three-column package
 * grid, subscribes three observers to the model's live data and asks the model for the package
 * list. Tapping the pay button passes the selected package and current channel to createOrder,
 * which checks the connection before asking the model for an order. CreateOrderCallback then hands
 * the order to RechargeUtils and reports each outcome through reportRechargeResult.
 */
package sg.bigo.cupid.featurecharge.rechargerose

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.common.CollectionUtils
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featurecharge.R
import sg.bigo.cupid.featurecharge.model.ChargeRoseModel
import sg.bigo.cupid.featurecharge.bean.ChargeRoseBean
import sg.bigo.cupid.featurecharge.holder.ChargeRoseItemHolder
import sg.bigo.cupid.featurecharge.holder.EvenItemDecoration
import sg.bigo.cupid.featurecharge.utils.RechargeUtils
import sg.bigo.cupid.featurecharge.utils.RechargeUtils.RechargeResultCallback
import sg.bigo.cupid.listener.OnCustomClickListener
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.servicechargeapi.IChargeCreateOrderCallback
import sg.bigo.cupid.servicechargeapi.bean.RechargeOrderBean
import sg.bigo.cupid.statis.roomstat.MyCommonStatReport
import sg.bigo.cupid.statis.roomstat.PackageInfoTypeStatData
import sg.bigo.cupid.widget.BaseDialog
import sg.bigo.cupid.widget.IDialog
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter

/**
 * 充值(购买)玫瑰弹窗
 */
public class RechargeRoseDialog : BaseDialog(), View.OnClickListener, IDialog {
    /** The route's dialog (/cupid/charge/rechargedialog) is handed its arguments, then shown. */
    override fun withArgs(args: Bundle): IDialog {
        arguments = args
        return this
    }

    /**
     * 购买玫瑰支付页面
     */
    private var mPayFromPage: Int = 0

    /**
     * 充值玫瑰的View Model
     */
    private var mViewModel: ChargeRoseModel? = null

    /**
     * 玫瑰套餐数据来源的Adapter
     */
    private var mAdapter: BaseRecyclerAdapter? = null

    /**
     * 充值渠道（6：微信，5：支付宝）
     */
    private var rechargeChannelId = 6

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        activity?.apply {
            // The model is obtained with the activity, not the dialog, as owner. Clearing its
            // selection right after means a package picked during an earlier showing is not
            // carried over, so the pay button starts in its unable style.
            mViewModel = ViewModelHelper.getViewModel(
                this,
                ChargeRoseModel::class.java
            )
            mViewModel?.mCurrentSelectChargeRoseBean = null
        }
        // 上报开窗
        MyCommonStatReport.WINDOW_RECHARGE_ROSE.Builder()
            .report()

        context?.apply {
            mViewModel?.let {
                // 玫瑰图标设置
                requireView().findViewById<TextView>(R.id.tvRoseBalance)
                    .typeface = it.getRoseTypeFace(this)
                // A negative balance is treated as unknown and shown as an empty value inside the
                // label; for example -1 gives "" while 120 gives "120".
                val balance = ChargeRoseModel.getRoseBalance()
                setRoseBalance(if (balance < 0) "" else balance.toString())
            }

            // 根据是否选择玫瑰更新"立即充值"的文案和背景
            updateRechargeNow()

            // 充值方式
            requireView().findViewById<RechargeTypeView>(R.id.vZhiFuBao).setOnClickListener(this@RechargeRoseDialog)
            requireView().findViewById<RechargeTypeView>(R.id.vWeChat).setOnClickListener(this@RechargeRoseDialog)
            // Preselects WeChat, channel 6, as the default. Because setRechargeType always
            // reports, this also sends a CLICK_RECHARGE_TYPE stat on every opening, even without a
            // click.
            setRechargeType(true)

            // "立即充值"点击
            requireView().findViewById<TextView>(R.id.tvRechargeNow).setOnClickListener(RechargeClickListener())

            // Items whose view id is CHARGE_ROSE_ITEM_VIEW_ID are bound by ChargeRoseItemHolder.
            mAdapter = BaseRecyclerAdapter(this).apply {
                registerHolder(
                    ChargeRoseItemHolder::class.java,
                    ChargeRoseBean.CHARGE_ROSE_ITEM_VIEW_ID
                )
            }
            // The span count of 3 must match the 3 given to EvenItemDecoration, which spaces the
            // columns 8dp apart after conversion to pixels.
            val gridLayoutManager = GridLayoutManager(this, 3)
            requireView().findViewById<RecyclerView>(R.id.rvRoseShoppingList).addItemDecoration(
                EvenItemDecoration(
                    ScreenUtils.dpToPx(8F), 3
                )
            )
            requireView().findViewById<RecyclerView>(R.id.rvRoseShoppingList).layoutManager =
                gridLayoutManager
            // Turning the animator off means the full notifyDataSetChanged that
            // RosePackageObserver issues on each selection redraws the grid without change
            // animations.
            requireView().findViewById<RecyclerView>(R.id.rvRoseShoppingList).itemAnimator = null
            requireView().findViewById<RecyclerView>(R.id.rvRoseShoppingList).adapter =
                this@RechargeRoseDialog.mAdapter
        }

        // 套餐数据刷新
        mViewModel?.mLiveDataRoseList?.observe(this, RoseListObserver())
        // 玫瑰余额刷新
        mViewModel?.mLiveDataRoseBalance?.observe(this, RoseBalanceObserver())
        // 玫瑰选择刷新
        mViewModel?.mLiveDataSelectChargeRose?.observe(this, RosePackageObserver())

        // 获取充值（购买）玫瑰套餐信息
        mViewModel?.getChargeRoseList()
    }

    override fun getProgressDialog(): Int {
        // Supplies the layout resource that holds every view looked up by id in this class.
        return R.layout.charge_dialog_recharge_rose
    }

    override fun handleArguments(bundle: Bundle) {
        // A missing "from_page" key leaves mPayFromPage at 0.
        super.handleArguments(bundle)
        // 从哪个页面点击购买玫瑰
        mPayFromPage = bundle.getInt("from_page", 0)
    }

    private fun updateRechargeNow() {
        // The current selection alone decides the button state. With a package selected, the label
        // shows its getShowPrise value and the active background; without one, it shows the plain
        // label and the unable background. The click listener stays attached in both cases, and
        // RechargeClickListener handles the empty case.
        val currentRoseBean = mViewModel?.mCurrentSelectChargeRoseBean
        if (currentRoseBean != null) {
            requireView().findViewById<TextView>(R.id.tvRechargeNow).text =
                String.format(
                    ResourceUtils.getString(R.string.charge_recharge_money_s),
                    currentRoseBean.getShowPrise()
                )
            requireView().findViewById<TextView>(R.id.tvRechargeNow).setBackgroundResource(R.drawable.charge_bg_recharge_now)
        } else {
            requireView().findViewById<TextView>(R.id.tvRechargeNow).text =
                ResourceUtils.getString(R.string.charge_recharge_money)
            requireView().findViewById<TextView>(R.id.tvRechargeNow)
                .setBackgroundResource(R.drawable.charge_bg_recharge_now_unable)
        }
    }

    private fun setRoseBalance(balanceStr: String) {
        requireView().findViewById<TextView>(R.id.tvRoseBalance).text = String.format(
            ResourceUtils.getString(R.string.charge_rose_balance_s),
            balanceStr
        )
    }

    /**
     * 上报充值结果
     *
     * @param payType 支付方式（2：微信，3：支付宝）
     */
    private fun reportRechargeResult(
        payType: Int,
        rosePrise: Int,
        roseCount: Int,
        rechargeResultCode: Int,
        rechargeErrorReason: String
    ) {
        // The price and count go into the package info map as strings; for example, a package
        // priced 6 with 60 roses gives price "6" and count "60".
        MyCommonStatReport.RECHARGE_RESULT.Builder().apply {
            this.payType = payType
            osType = 2
            packageInfo = PackageInfoTypeStatData().apply {
                getMap()["price"] = rosePrise.toString()
                getMap()["count"] = roseCount.toString()
            }
            payResult = rechargeResultCode
            errorReason = rechargeErrorReason
        }.report()
    }

    override fun onClick(v: View) {
        // Only the two channel views are registered with this listener, so every other id falls
        // through and is ignored.
        when (v.id) {
            R.id.vZhiFuBao -> { setRechargeType(false) }
            R.id.vWeChat -> { setRechargeType(true) }
            else -> { }
        }
    }

    private fun setRechargeType(isWeChat: Boolean) {
        MyCommonStatReport.CLICK_RECHARGE_TYPE.Builder()
            .report()
        // The two channel views always get opposite selection states, so exactly one is shown as
        // chosen.
        rechargeChannelId = if (isWeChat) {
            6
        } else {
            5
        }
        requireView().findViewById<RechargeTypeView>(R.id.vZhiFuBao).setSelectState(!isWeChat)
        requireView().findViewById<RechargeTypeView>(R.id.vWeChat).setSelectState(isWeChat)
    }

    /**
     * 申请下单
     *
     * @param channelId 选择的渠道id
     * @param roseBean 选择的套餐（用户购买添加订单需要传的套餐信息）
     */
    private fun createOrder(
        channelId: Int,
        roseBean: ChargeRoseBean
    ) {
        // When offline, no order request is sent. A failure is reported with code 4 and reason
        // "4", its pay type mapped from the current channel (6 gives 2, anything else gives 3),
        // and a network error toast is shown.
        if (!LinkdHelper.isConnected()) {
            reportRechargeResult(
                if (rechargeChannelId == 6) {
                    2
                } else {
                    3
                },
                roseBean.rosePrise,
                roseBean.roseCount,
                4,
                "4"
            )
            ToastUtils.showToast(R.string.common_charge_net_error_tip, 0)
            return
        }
        // The callback captures the dialog, channel and package as they are at the moment of
        // ordering.
        mViewModel?.createOrder(
            channelId,
            roseBean,
            CreateOrderCallback(this, channelId, roseBean)
        )
    }

    /**
     * Together with the next three overrides, this lays the dialog out as a full-width sheet at
     * the bottom of the screen, with height fitting its content and the background dimmed by half.
     */
    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    /**
     * Unlike the other helper classes in this dialog, this one is a nested rather than an inner
     * class, so it reaches the dialog only through the explicit reference it is given.
     */
    private class CreateOrderCallback(
        dialog: RechargeRoseDialog,
        channelId: Int,
        roseBean: ChargeRoseBean
    ) : IChargeCreateOrderCallback {
        private val dialog: RechargeRoseDialog = dialog
        private val channelId: Int = channelId
        private val roseBean: ChargeRoseBean = roseBean

        override fun onSuccess(orderBean: RechargeOrderBean) {
            // The payment launch runs on the UI thread. If the dialog is no longer attached,
            // activity is null and no payment starts.
            ThreadUtils2.runOnUiThread {
                dialog.activity?.apply {
                    // The payment uses the channel captured when the order was made, together with
                    // the order info returned for it.
                    RechargeUtils.recharge(
                        this,
                        channelId,
                        orderBean.orderInfo,
                        object :
                            RechargeResultCallback {
                            override fun success() {
                                // A successful payment is reported with code 1 and an empty
                                // reason. The balance is refreshed only while the dialog still
                                // holds a model, and then the sheet is dismissed.
                                dialog.reportRechargeResult(
                                    if (dialog.rechargeChannelId ==
                                        6
                                    ) {
                                        2
                                    } else {
                                        3
                                    },
                                    roseBean.rosePrise,
                                    roseBean.roseCount,
                                    1,
                                    ""
                                )
                                // 支付成功，更新玫瑰余额
                                dialog.mViewModel?.let {
                                    ChargeRoseModel.updateRoseBalance()
                                }
                                dialog.dismiss()
                            }

                            override fun onFailReportCode(
                                resultCode: Int,
                                errorReason: String
                            ) {
                                // Payment failures pass the code and reason from RechargeUtils
                                // through unchanged. The dialog stays open, so the user can try
                                // again.
                                dialog.reportRechargeResult(
                                    if (dialog.rechargeChannelId ==
                                        6
                                    ) {
                                        2
                                    } else {
                                        3
                                    },
                                    roseBean.rosePrise,
                                    roseBean.roseCount,
                                    resultCode,
                                    errorReason
                                )
                            }
                        })
                }
            }
        }

        override fun onFail(
            isTimeOut: Boolean,
            failStr: String
        ) {
            // Order creation failures are reported with code 4 on timeout and 2 otherwise, always
            // with an empty reason.
            dialog.reportRechargeResult(
                if (dialog.rechargeChannelId == 6) {
                    2
                } else {
                    3
                },
                roseBean.rosePrise,
                roseBean.roseCount,
                if (isTimeOut) {
                    4
                } else {
                    2
                },
                ""
            )
            // An empty failStr falls back to the generic order-failure text; otherwise the message
            // received is shown as it is.
            if (TextUtils.isEmpty(failStr)) {
                ToastUtils.showToast(R.string.charge_create_order_fail, 0)
            } else {
                ToastUtils.showToast(failStr)
            }
        }
    }

    /**
     * 玫瑰套餐列表数据刷新
     */
    internal inner class RoseListObserver : Observer<List<ChargeRoseBean>> {
        override fun onChanged(chargeRoseBeans: List<ChargeRoseBean>?) {
            // A null or empty list is treated as a network failure. A toast is shown and the
            // adapter keeps whatever data it already had.
            if (CollectionUtils.isEmpty(chargeRoseBeans)) {
                ToastUtils.showToast(R.string.charge_no_net, 0)
                return
            }
            mAdapter?.apply {
                setData(chargeRoseBeans)
            }
        }
    }

    /**
     * 玫瑰余额刷新
     */
    internal inner class RoseBalanceObserver : Observer<Long?> {
        override fun onChanged(balance: Long?) {
            // A non-null balance replaces the label text. Null leaves the label unchanged and
            // shows a failure toast.
            balance?.let {
                setRoseBalance(it.toString())
                return
            }
            ToastUtils.showToast(R.string.charge_get_rose_balance_fail, 0)
        }
    }

    /**
     * The emitted value is ignored, and every emission counts as a selection change. All items are
     * rebound so the holders reflect the new selection, the button is refreshed and a stat is
     * sent. As with any LiveData observer, a value already held at subscription also triggers this
     * once.
     */
    internal inner class RosePackageObserver : Observer<Any> {
        override fun onChanged(it: Any?) {
            mAdapter?.notifyDataSetChanged()
            updateRechargeNow()
            MyCommonStatReport.CLICK_ROSE_PACKAGE.Builder()
                .report()
        }
    }

    /**
     * 充值点击
     */
    internal inner class RechargeClickListener : OnCustomClickListener() {
        override fun onSingleClick(v: View) {
            // With a package selected, an order is placed on the current channel, and the return
            // skips the reminder toast.
            mViewModel?.mCurrentSelectChargeRoseBean?.apply {
                createOrder(rechargeChannelId, this)
                return
            }
            ToastUtils.showToast(R.string.charge_select_recharge_please, 0)
        }

        /**
         * Clicks delivered here never create an order; only onSingleClick does.
         */
        override fun onRepeatClick(v: View) {
            ToastUtils.showToast("")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
