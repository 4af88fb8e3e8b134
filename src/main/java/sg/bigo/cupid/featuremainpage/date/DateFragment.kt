/*
 * Hosts a three-page tabbed list of room pages, a create-room button and a floating promotional
 * entrance for the date tab. onViewCreatedLazy wires the tab strip, pager and adapter, then
 * subscribes to StartLivingViewModel and FloatOperationViewModel. A tap on create_room starts
 * getRoomId in the view model. Its answer comes back through the safeLiveRoomId observer, which
 * picks a dialog or navigates to the start-living screen. The floating entrance data is fetched
 * again on every onVisibleLazy, and the observer shows or hides the entrance. gotoTab either
 * switches the pager at once or, before data init, stores the index that onViewCreatedLazy later
 * applies.
 */
package sg.bigo.cupid.featuremainpage.date

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.launch
import sg.bigo.common.ScreenUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.base.BaseMainFragment
import sg.bigo.cupid.featuremainpage.startliving.viewmodel.StartLivingViewModel
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.report.FlutterRouter
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.servicemainpageapi.common.ICommonActivity
import sg.bigo.cupid.servicemainpageapi.floatoperation.FloatOperationHelp
import sg.bigo.cupid.servicemainpageapi.floatoperation.FloatOperationViewModel
import sg.bigo.cupid.statis.floatentrance.FloatEntranceStatReport
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.ui.BaseFragment
import sg.bigo.cupid.ui.BaseLazyFragment
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.cupid.widget.FloatEventEntranceView
import sg.bigo.cupid.widget.PagerSlidingTabStrip
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

class DateFragment : BaseMainFragment(), View.OnClickListener {
    private val TAG = "DateFragment"

    /**
     * These indices must match the order of the cases in getItem and of the tab title array,
     * because the pager position is used directly as the page key.
     */
    var PAGE_DATE = 0
    val PAGE_EXCLUSIVE = 1
    val PAGE_SEVEN_ROOM = 2
    /**
     * Holds a tab chosen through gotoTab before the views exist. It is read only in
     * onViewCreatedLazy to set the starting page and the highlighted tab.
     */
    private var mInitTab = PAGE_DATE

    private lateinit var mStartLivingViewModel: StartLivingViewModel
    private lateinit var mFloatOperationViewModel: FloatOperationViewModel
    private lateinit var mAdapter: DatePagerAdapter

    inner class DatePagerAdapter constructor(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        /**
         * The title is looked up by pager position, so this array needs at least three entries,
         * otherwise getPageTitle throws.
         */
        private val TITLES = resources.getStringArray(R.array.widget_fragment_date_tab_title)

        /**
         * The array size sets getCount to 3. Each slot stays null until its page is first
         * instantiated, and onVisibleLazy reads it to reach the visible page.
         */
        var fragments: Array<BaseFragment?> = arrayOfNulls(3)

        override fun getPageTitle(position: Int): CharSequence? {
            return TITLES[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * The state adapter may return a newly made fragment from getItem or one restored from
         * saved state. Recording it here keeps a reference to the instance that is actually shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            fragments[position] = item as BaseFragment
            return item
        }

        /**
         * Any position outside 0 to 2 falls back to a NormalTabFragment, so an unexpected index
         * still yields a page.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                PAGE_DATE -> {
                    NormalTabFragment()
                }
                PAGE_EXCLUSIVE -> {
                    ExclusiveListFragment()
                }
                PAGE_SEVEN_ROOM -> {
                    FriendRoomListFragment()
                }
                else -> NormalTabFragment()
            }
        }
    }

    /**
     * Shown when the observed room id is 0. The positive button opens the web page activity with
     * init params built from the URL and dismisses the dialog after starting navigation.
     */
    private fun showCreateRoomDialog() {
        val builder = CommonDialog.Builder()
        builder.showCloseButton = true
        builder.title = getString(R.string.mainpage_startliving_tip1)
        builder.message =
            getString(R.string.mainpage_fragment_date_create_room_fail)
        builder.positiveText = "了解更多"
        builder.negativeText = "取消"
        val dialog = builder.build()
        dialog.onPositiveClick = {
            val url = "https://h5.site.example/live/cupid/app-14561/index.html#/"
            val helloWebInitParams = HelloWebInitParams.Builder(url, "").build()
            SRouter.getInstance()
            SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                .withParcelable("init_params", helloWebInitParams)
                .navigate(this)
            dialog.dismiss()
        }
        dialog.show(parentFragmentManager, "")
    }

    /**
     * Shown when showVerifyDialog emits true. The positive button opens the identity-auth route
     * through FlutterRouter and then dismisses the dialog.
     */
    private fun showVarifyDialog() {
        val builder = CommonDialog.Builder()
        builder.showCloseButton = true
        builder.title =
            getString(R.string.mainpage_fragment_mine_certification_title)
        builder.message = null
        builder.positiveText = "去认证"
        builder.negativeText = "取消"
        val dialog = builder.build()
        dialog.onPositiveClick = {
            ServiceLocator.getInstance(FlutterRouter::class.java)
                .open("bigodate_flutter/identityauth", null)
            dialog.dismiss()
        }
        dialog.show(parentFragmentManager, "")
    }

    override fun getContentViewId(): Int {
        return R.layout.mainpage_fragment_date
    }

    /**
     * The order matters. The view models are created before the observers below use them, and the
     * adapter is attached before currentItem and setViewPager, so the strip can read the titles
     * and the starting page.
     */
    override fun onViewCreatedLazy() {
        requireView().findViewById<TextView>(R.id.create_room).setOnClickListener(this)

        mStartLivingViewModel =
            ViewModelHelper.getViewModel(
                this,
                StartLivingViewModel::class.java
            )
        mFloatOperationViewModel = ViewModelHelper.getViewModel(this, FloatOperationViewModel::class.java)
        mFloatOperationViewModel.setType(ICommonActivity.Type.TAB_DATE_TYPE)

        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs).shouldExpand = true
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs)
            .setIndicatorColorResource(R.color.mainpage_home_frament_tab_indicator)
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs).setAllCaps(true)
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs).setTabPaddingLeftRight(20)
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs).setTextSize(22)
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs)
            .setTextColorResource(R.color.mainpage_home_frament_tab_text_unselected)
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs)
            .setIndicatorWidth(ScreenUtils.dpToPx(17f))
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs)
            .setIndicatorHeight(ScreenUtils.dpToPx(4f))
        // With three pages and a limit of 2, every page stays within range of any selected page.
        // Once created, no page is destroyed while the pager lives, so the fragments slots stay
        // filled.
        requireView().findViewById<ViewPager>(R.id.date_pager).offscreenPageLimit = 2
        mAdapter = DatePagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.date_pager).adapter = mAdapter
        requireView().findViewById<ViewPager>(R.id.date_pager).pageMargin = 0
        requireView().findViewById<ViewPager>(R.id.date_pager).currentItem = mInitTab
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs)
            .setViewPager(requireView().findViewById(R.id.date_pager) as ViewPager?)
        // Page changes reach the fragment through the tab strip's listener. Only onPageSelected
        // does anything, updating the tab color and the stat reports.
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs)
            .setOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(arg0: Int) {}
                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
                override fun onPageSelected(p0: Int) {
                    updateSelected(p0)
                }
            })
        // The listener is set after currentItem was assigned, so the starting page never reaches
        // onPageSelected. This call applies the color and the report for it by hand.
        updateSelected(mInitTab)
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs)
            .setSelectedTabIndex(mInitTab)
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs).updateTabTextColor(
            R.color.mainpage_home_frament_tab_text_selected,
            mInitTab
        )

        // The image callback uses the latest float info and does nothing while it is null. The
        // close callback marks TAB_DATE_TYPE in the shared close map and reports the close click.
        requireView().findViewById<FloatEventEntranceView>(R.id.entranceView)
          .setCallbacks(
            imageBack = {
              mFloatOperationViewModel?.mInfoLiveData?.value?.let {
                val helloWebInitParams = HelloWebInitParams.Builder(it.link, "").setReportFakeUri(786196).build()
                SRouter.getInstance()
                SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                  .withParcelable("init_params", helloWebInitParams)
                  .navigate(this@DateFragment)
                FloatEntranceStatReport.CLICK_FLOAT_ENTRANCE.Event(2).report()
              }
            },
            closeBack = {
              FloatOperationHelp.isCloseMap[ICommonActivity.Type.TAB_DATE_TYPE] = true
              FloatEntranceStatReport.CLICK_FLOAT_ENTRANCE_CLOSE.Event(2).report()
            }
          )

        // Trace of the result. A null value does nothing. 0 opens the create-room dialog. A
        // nonzero id with a pending phone binding opens the bind-phone dialog and stops there. Any
        // other id navigates to start-living with room_id set to that id.
        mStartLivingViewModel.safeLiveRoomId.observe(
            this,
            Observer {
                it?.toLong()?.run {
                    if (0L == this) {
                        showCreateRoomDialog()
                        return@Observer
                    }
                    if (ServiceLocator.getInstance(AccountService::class.java)
                            .isNeedBindPhone()
                    ) {
                        Log.i(TAG, "before startliving isNeedBindPhone")
                        ServiceLocator.getInstance(AccountService::class.java)
                            .showBindPhoneDialog(activity, 8)
                        return@Observer
                    }
                    SRouter.getInstance()
                    SRouter.getInstance().route("/cupid/mainpage/startliving")
                            .withLong("room_id", this).navigate(this@DateFragment)
                }
            }
        )
        // Only an explicit true opens the dialog, so false or null emissions are ignored.
        mStartLivingViewModel.showVerifyDialog.observe(
            this,
            Observer { it ->
                if (it == true) {
                    showVarifyDialog()
                }
            }
        )
        // A null value makes the entrance INVISIBLE, so it keeps its layout space. Each non-null
        // value shows it, reports a show event and loads the image, so a repeated emission reports
        // again.
        mFloatOperationViewModel?.mInfoLiveData?.observe(this, Observer {
          requireView().findViewById<FloatEventEntranceView>(R.id.entranceView).visibility = if (it == null) {
            View.INVISIBLE
          } else {
            View.VISIBLE
          }
          it?.let {
            if (requireView().findViewById<FloatEventEntranceView>(R.id.entranceView).visibility == View.VISIBLE) {
              FloatEntranceStatReport.SHOW_FLOAT_ENTRANCE.Event(2).report()
            }

            requireView().findViewById<FloatEventEntranceView>(R.id.entranceView).setImageUrl(it.img)
          }
        })
    }

    /**
     * The room request runs only when the link is connected and bound. The result is not handled
     * here; it arrives through the safeLiveRoomId observer. The create-room click is reported only
     * on that path, and the other path shows a network toast.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.create_room) {
            if (LinkdHelper.isConnected() && YYGlobals.isBound()) {
                mStartLivingViewModel.viewModelScope.launch {
                    mStartLivingViewModel.getRoomId()
                }
                RoomCommonStatReport.CLICK_CREATE_ROOM.Builder().report()
            } else {
                ToastUtils.show(R.string.mainpage_error_tip_network_fail, Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * The selected tab gets the selected text color. An enter report is sent for PAGE_DATE and
     * PAGE_SEVEN_ROOM, while PAGE_EXCLUSIVE sends none.
     */
    private fun updateSelected(selectedPosition: Int) {
        requireView().findViewById<PagerSlidingTabStrip>(R.id.date_tabs).updateTabTextColor(
            R.color.mainpage_home_frament_tab_text_selected,
            selectedPosition
        )
        if (selectedPosition == PAGE_DATE) {
            RoomCommonStatReport.ENTER_ROOM_LIST.Builder().report()
        } else if (selectedPosition == PAGE_SEVEN_ROOM) {
            RoomCommonStatReport.ENTER_SECRET_ROOM_LIST.Builder().report()
        }
    }

    /**
     * 切换到指定索引的tab
     */
    fun gotoTab(position: Int) {
        // Once data is initialised, a position below 3 switches the pager and a larger one is
        // ignored. Before that, the position is stored in mInitTab for onViewCreatedLazy.
        if (isDataInit) {
            if (mAdapter.fragments.size > position) {
                requireView().findViewById<ViewPager>(R.id.date_pager).currentItem = position
            }
        } else {
            mInitTab = position
        }
    }

    override fun onVisibleLazy() {
        super.onVisibleLazy()
        // The safe cast yields null when the current page is not yet instantiated or is not a
        // BaseLazyFragment, and then nothing is forwarded. This relies on mAdapter having been set
        // in onViewCreatedLazy.
        val curFragment = mAdapter.fragments[requireView().findViewById<ViewPager>(R.id.date_pager).currentItem] as? BaseLazyFragment
        curFragment?.onVisibleLazy()

        // The float entrance data is requested again on every visibility. The mInfoLiveData
        // observer then updates the entrance.
        mFloatOperationViewModel.getFloatActivityData()
    }
}
