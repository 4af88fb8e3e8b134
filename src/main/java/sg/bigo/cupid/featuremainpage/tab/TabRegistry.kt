package sg.bigo.cupid.featuremainpage.tab

import sg.bigo.common.AppUtils
import sg.bigo.cupid.featureim.MessageFragment
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.home.RecommendFragment
import sg.bigo.cupid.ui.BaseFragment
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * Labels are resolved once, when these values are first read, so the application context must
 * already be available by then.
 */
val RECOMMEND_TAB = Tab(
    ETab.Recommend,
    "main",
    2,
    AppUtils.getContext().getString(R.string.mainpage_fragment_tab_destiny),
    R.drawable.mainpage_selector_tab_home,
    null,
    { RecommendFragment() })

/**
 * Left out of the initial list; its fragment comes from the router path rather than being
 * constructed here.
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

/**
 * The tabs whose pages are in the build; the date and me tabs wait in TabRegistryPending.kt
 * (their pages' classes are not yet in the build) and join this list in its order then.
 */
val INIT_TABS_V_1_9: List<Tab> = listOf(RECOMMEND_TAB, CHAT_TAB)
