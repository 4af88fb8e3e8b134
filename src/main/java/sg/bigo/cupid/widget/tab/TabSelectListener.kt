package sg.bigo.cupid.widget.tab

/**
 * TabSelectListener
 * <p/> Tab选中时回调接口.
 */
interface TabSelectListener {

    /**
     * 选中Tab.
     */
    fun onTabSelected()
}
