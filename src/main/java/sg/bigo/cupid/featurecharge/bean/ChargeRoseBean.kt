/*
 * Holds one rose recharge option for a RecyclerView list: a ChargeRoseListItem plus a rose count
 * and a price in hundredths. It reports the rose-item layout as its view type and formats the
 * price for display.
 */
package sg.bigo.cupid.featurecharge.bean

import com.tencent.matrix.trace.core.AppMethodBeat

import java.text.DecimalFormat

import sg.bigo.cupid.featurecharge.FeatureChargeRes.ChargeLayoutRes
import sg.bigo.cupid.servicechargeapi.bean.ChargeRoseListItem
import sg.bigo.cupid.widget.recyclerview.BaseItemData

class ChargeRoseBean(chargeRoseListItem : ChargeRoseListItem) : BaseItemData {

    var chargeRoseListItem: ChargeRoseListItem = chargeRoseListItem
        set(chargeRoseListItem) {
            AppMethodBeat.i(40967)
            field = chargeRoseListItem
            AppMethodBeat.o(40967)
        }

    var roseCount: Int = 0

    var rosePrise: Int = 0

    override fun getItemType(): Int = CHARGE_ROSE_ITEM_VIEW_ID


    init {
        AppMethodBeat.i(40968)
        AppMethodBeat.o(40968)

    }

    /**
     * Divides the price by 100 and formats it with at most two decimals after the pattern's fixed
     * prefix. For example, 1999 gives the prefix plus 19.99, and 1000 gives the prefix plus 10,
     * because # drops trailing zeros.
     */
    fun getShowPrise() : String {
        AppMethodBeat.i(40965)
        var df = DecimalFormat("\uffe5#.##")
        var countRose = rosePrise/100.0
        AppMethodBeat.o(40965)
        return df.format(countRose)
    }

    override fun toString(): String {
        AppMethodBeat.i(40966)
        var stringShow = ("ChargeRoseBean(roseCount='" + roseCount + "'"
                + ", rosePrise='" + rosePrise + ")")
        AppMethodBeat.o(40966)
        return stringShow
    }

    companion object {

        val CHARGE_ROSE_ITEM_VIEW_ID = ChargeLayoutRes.charge_item_charge_rose
    }

}
