package sg.bigo.cupid.featuremainpage.tab

import sg.bigo.common.AppUtils
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.date.DateFragment
import sg.bigo.cupid.featuremainpage.mine.MineFragment

// Not yet built (pom, README "Not yet built"): the tabs whose pages wait for their classes (the date and me tabs). Once
// they come in, these join TabRegistry.kt again and its INIT_TABS_V_1_9 is this list.

val DATE_TAB = Tab(
    ETab.Date,
    "date",
    1,
    AppUtils.getContext().getString(R.string.mainpage_fragment_tab_date),
    R.drawable.mainpage_selector_tab_date,
    null,
    { DateFragment() })

val ME_TAB = Tab(
    ETab.ME,
    "me",
    4,
    AppUtils.getContext().getString(R.string.mainpage_fragment_tab_mine),
    R.drawable.mainpage_selector_tab_mine,
    null, { MineFragment() })


/**
 * List order sets position: TabManager renumbers these shared tabs to Date 0, Recommend 1, Chat 2,
 * Me 3.
 */
val INIT_TABS_V_1_9: List<Tab> = listOf(DATE_TAB, RECOMMEND_TAB, CHAT_TAB, ME_TAB)
