/*
 * Declares the item type each list entry reports to the adapter.
 */
package sg.bigo.cupid.widget.recyclerview

interface BaseItemData {
    fun getItemType():Int
}
