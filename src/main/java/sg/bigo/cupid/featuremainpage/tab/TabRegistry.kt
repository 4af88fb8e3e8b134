/*
 * Declares each tab as a top-level value. Each one binds an ETab type, a short name, a starting
 * index, a localized label, a selector drawable and a lambda that builds its fragment only when
 * called. INIT_TABS_V_1_9 picks the starting set.
 */
package sg.bigo.cupid.featuremainpage.tab

import sg.bigo.common.AppUtils
import sg.bigo.cupid.featureim.MessageFragment
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.date.DateFragment
import sg.bigo.cupid.featuremainpage.home.RecommendFragment
import sg.bigo.cupid.featuremainpage.mine.MineFragment
import sg.bigo.cupid.ui.BaseFragment
import sg.bigo.mobile.android.srouter.api.SRouter

val RECOMMEND_TAB = Tab(
    ETab.Recommend,
    "main",
    2,
    AppUtils.getContext().getString(R.string.mainpage_fragment_tab_destiny),
    R.drawable.mainpage_selector_tab_home,
    null,
    { RecommendFragment() })

val DATE_TAB = Tab(
    ETab.Date,
    "date",
    1,
    AppUtils.getContext().getString(R.string.mainpage_fragment_tab_date),
    R.drawable.mainpage_selector_tab_date,
    null,
    { DateFragment() })

/**
 * This tab is not in INIT_TABS_V_1_9. Its fragment comes from an SRouter service lookup cast to
 * BaseFragment.
 */
val LIKEE_LILE_TAB = Tab(
    ETab.LikeeLite,
    "likee",
    0,
    AppUtils.getContext().getString(R.string.mainpage_fragment_tab_vlog),
    R.drawable.mainpage_selector_tab_likee_lite,
    null,
    { SRouter.getInstance().findService("/cupid/likee/vloglist") as BaseFragment })

val CHAT_TAB = Tab(
    ETab.Chat,
    "chat",
    3,
    AppUtils.getContext().getString(R.string.mainpage_fragment_tab_message),
    R.drawable.mainpage_selector_tab_message,
    null,
    {
        MessageFragment()
    })

val ME_TAB = Tab(
    ETab.ME,
    "me",
    4,
    AppUtils.getContext().getString(R.string.mainpage_fragment_tab_mine),
    R.drawable.mainpage_selector_tab_mine,
    null, { MineFragment() })


/**
 * TabManager renumbers this list by position, so Date gets 0, Recommend 1, Chat 2 and Me 3,
 * whatever indices are declared above.
 */
val INIT_TABS_V_1_9: List<Tab> = listOf(DATE_TAB, RECOMMEND_TAB, CHAT_TAB, ME_TAB)
