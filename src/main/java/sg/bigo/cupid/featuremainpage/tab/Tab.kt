package sg.bigo.cupid.featuremainpage.tab

import androidx.annotation.DrawableRes
import sg.bigo.cupid.ui.BaseFragment

/**
 * One tab of the main page: its type, the name a link opens it by ("tab" extra), its position in
 * the bar (TabManager renumbers it), its label and icon, and its page, made on first show.
 */
class Tab(
    val type: ETab,
    val name: String,
    var index: Int,
    val label: String,
    @DrawableRes val icon: Int,
    var fragment: BaseFragment?,
    private val createFragment: () -> BaseFragment
) {
    fun getOrCreateFragment(): BaseFragment = fragment ?: createFragment().also { fragment = it }
}
