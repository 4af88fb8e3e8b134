package sg.bigo.cupid.servicechargeapi.bean

/**
 * A rose package on sale: its id and name, its price in hundredths of the currency, and what it
 * holds as JSON ({"count": roses}).
 */
class ChargeRoseListItem {
    var itemId: String = ""
    var itemName: String = ""
    var price: Long = 0
    var productContent: String = ""

    override fun toString(): String = "ChargeRoseListItem(itemId=$itemId, itemName=$itemName, price=$price)"
}
