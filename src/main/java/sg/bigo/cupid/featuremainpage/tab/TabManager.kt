/*
 * Holds the ordered tab list, seeded from INIT_TABS_V_1_9. After each add or remove it resets
 * every tab's index to its list position, writing onto the shared Tab objects.
 */
package sg.bigo.cupid.featuremainpage.tab

class TabManager : ITabManager {

    private var tabs: MutableList<Tab> = ArrayList()

    init {
        tabs.clear()
        tabs.addAll(INIT_TABS_V_1_9)
        autoIndex()
    }

    override fun removeTab(type: ETab) {
        val tab = tabs.find { it.type == type } ?: return
        tabs.remove(tab)
        autoIndex()
    }

    override fun addTab(tab: Tab) {
        val exist = tabs.find { it.type == tab.type }
        if (exist != null) return
        // The tab's own index is the insert slot and must be within 0..size, or ArrayList throws.
        tabs.add(tab.index, tab)
        autoIndex()
    }

    // Renumbers every tab by its position in the list
    private fun autoIndex() {
        tabs.forEachIndexed { index, tab -> tab.index = index }
    }

    override fun getTab(type: ETab): Tab? {
        return tabs.find { it.type == type }
    }

    fun getTab(index: Int): Tab? {
        return tabs.find { it.index == index }
    }

    fun getTab(name: String): Tab? {
        return tabs.find { it.name == name }
    }

    fun getTabPosition(type: ETab): Int {
        // Missing types fall back to 0.
        val tab = getTab(type) ?: return 0
        return tab.index
    }

}
