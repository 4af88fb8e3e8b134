package sg.bigo.cupid.featuremainpage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import sg.bigo.cupid.featuremainpage.date.DateFragment
import sg.bigo.cupid.featuremainpage.tab.ETab
import sg.bigo.cupid.featuremainpage.tab.LIKEE_LILE_TAB
import sg.bigo.cupid.featuremainpage.tab.Tab
import sg.bigo.cupid.featuremainpage.tab.TabManager
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.proto.config.UserInfoHolder
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ESwitchType
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager
import sg.bigo.cupid.servicesettingapi.IUpgrade
import sg.bigo.cupid.servicesettingapi.bean.AppVersion
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The main page, opened after login: the tabs that TabManager lists, in a bar at the bottom, each
 * showing its page when chosen. The "tab" extra (a tab's name) picks the tab shown, the first of
 * the bar without it; the app has one main page (singleTask), and a link that opens it again picks
 * the tab in onNewIntent. The short-video tab is in the bar while the server's module switch
 * MAIN_TAB_VLOG is on. Once the long connection is first up, MainPageLinkdTask runs the start-up
 * requests (the module switches among them).
 */
class MainPageActivity : BaseActivity(), ModuleSwitchManager.OnChangeListener {
    private val tabManager = TabManager()
    private lateinit var tabBar: LinearLayout
    private var currentTab: Tab? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mainpage_activity_main)
        tabBar = findViewById(R.id.main_tab_bar)
        showTabs()
        handleIntent(intent)
        ModuleSwitchManager.instance.addListener(this)
        MainPageLinkdTask { version -> onServerVersion(version) }.run()
    }

    /** The bar's tabs, the short-video tab among them once the server's switch (its last answer, kept) is on. */
    private fun showTabs() {
        val vlogOn = ModuleSwitchManager.instance.getModuleSwitch(ESwitchType.MAIN_TAB_VLOG) == true
        if (vlogOn) {
            tabManager.addTab(LIKEE_LILE_TAB)
        } else {
            // Out of the list, onDestroy no longer clears it: the tab forgets its page here.
            tabManager.removeTab(ETab.LikeeLite)
            LIKEE_LILE_TAB.fragment = null
        }
        tabBar.removeAllViews()
        var index = 0
        while (true) {
            val tab = tabManager.getTab(index++) ?: break
            val item = LayoutInflater.from(this).inflate(R.layout.mainpage_item_tab, tabBar, false) as TextView
            item.tag = tab.name
            item.text = tab.label
            item.setCompoundDrawablesWithIntrinsicBounds(0, tab.icon, 0, 0)
            item.setOnClickListener { selectTab(tab) }
            item.isSelected = tab == currentTab
            tabBar.addView(item, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (!vlogOn && currentTab == LIKEE_LILE_TAB) {
            tabManager.getTab(0)?.let { selectTab(it) }
        }
    }

    /** The server's module switches are in (heard off the main thread). */
    override fun onChange() = runOnUiThread {
        if (!isDestroyed) {
            showTabs()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        val name = intent?.getStringExtra("tab")
        val tab = (if (name != null) tabManager.getTab(name) else null) ?: tabManager.getTab(0) ?: return
        selectTab(tab)
    }

    /** Shows the tab's page (made on its first showing) and hides the page shown before. */
    fun selectTab(tab: Tab) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        currentTab?.let { current ->
            fm.findFragmentByTag(current.name)?.let {
                transaction.hide(it)
                it.userVisibleHint = false
            }
        }
        val shown = fm.findFragmentByTag(tab.name)
        if (shown != null) {
            transaction.show(shown)
        } else {
            // As a pager adapter adds a page: not visible until it is told so below.
            transaction.add(R.id.main_content, tab.getOrCreateFragment().apply { userVisibleHint = false }, tab.name)
        }
        transaction.commitNowAllowingStateLoss()
        // The pages load lazily: the one shown is told it is visible.
        fm.findFragmentByTag(tab.name)?.userVisibleHint = true
        currentTab = tab
        for (i in 0 until tabBar.childCount) {
            tabBar.getChildAt(i).isSelected = tabBar.getChildAt(i).tag == tab.name
        }
        Log.i(TAG, "select tab ${tab.name}")
    }

    /** The recommend page's entrances open the date tab at one of its lists (its DateFragment's gotoTab(page)). */
    private fun gotoDateList(page: Int) {
        val tab = tabManager.getTab(ETab.Date) ?: return
        selectTab(tab)
        (tab.fragment as? DateFragment)?.gotoTab(page)
        Log.i(TAG, "date list $page")
    }

    /** The normal rooms' entrance. */
    fun onBackCallback() = gotoDateList(0)

    /** The exclusive rooms' entrance. */
    fun getOrCreateProgressDlg() = gotoDateList(1)

    /** The multi-user rooms' entrance. */
    fun gotoDateFragmentExclusiveList() = gotoDateList(2)

    /** A newer version on the server than this app's is offered for upgrade, unless its package is ready to install. */
    private fun onServerVersion(version: AppVersion) {
        if (version.resCode != 0 || isFinishing || UserInfoHolder.getVersionCode(this) >= version.versionCode) {
            return
        }
        if (ServiceLocator.getInstance(IUpgrade::class.java).checkToInstall(this, version)) {
            return
        }
        val builder = CommonDialog.Builder()
        builder.title = getString(R.string.setting_update_title)
        builder.message = version.explain ?: ""
        builder.positiveText = getString(R.string.setting_update_now)
        val dialog = builder.build()
        dialog.onPositiveClick = UpgradeDialogConfirmAction(this, version, dialog)
        dialog.onNegativeClick = UpgradeDialogLaterAction(this, dialog)
        dialog.showDialog(supportFragmentManager, "upgrade")
    }

    override fun onDestroy() {
        super.onDestroy()
        ModuleSwitchManager.instance.listenerList.let { synchronized(it) { it.remove(this) } }
        var index = 0
        while (true) {
            // The tabs are shared values: they forget the pages of this screen.
            val tab = tabManager.getTab(index++) ?: break
            tab.fragment = null
        }
    }

    companion object {
        private const val TAG = "MainPageActivity"
    }
}
