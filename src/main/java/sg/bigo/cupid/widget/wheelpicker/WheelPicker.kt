package sg.bigo.cupid.widget.wheelpicker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A vertical wheel of items (their text shown), scrolled to pick one: [currentItemPosition] is the picked one's
 * index in [getData]. The items are the list handed to [setData]; the wheel shows them as they stand when it is
 * handed the list and again when a position is selected.
 */
class WheelPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {

    private var items: List<*> = emptyList<Any>()

    val currentItemPosition: Int
        get() = value

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    fun getData(): List<*> = items

    fun setData(data: List<*>) {
        items = data
        showItems()
    }

    fun setSelectedItemPosition(position: Int, animated: Boolean) {
        showItems()
        value = position
    }

    private fun showItems() {
        displayedValues = null
        minValue = 0
        maxValue = maxOf(items.size - 1, 0)
        displayedValues = if (items.isEmpty()) null else items.map { it.toString() }.toTypedArray()
        wrapSelectorWheel = false
    }
}
