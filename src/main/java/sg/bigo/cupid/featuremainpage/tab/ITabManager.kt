package sg.bigo.cupid.featuremainpage.tab

/** The main page's list of tabs. */
interface ITabManager {
    fun addTab(tab: Tab)

    fun removeTab(type: ETab)

    fun getTab(type: ETab): Tab?
}
