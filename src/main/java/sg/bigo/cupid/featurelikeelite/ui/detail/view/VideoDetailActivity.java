/*
 * Shows a full-screen video detail screen that pages vertically. onCreate gets a VideoDataSource
 * from the intent's source id or rebuilds one from the saved bundle, wraps it in a VideoDetailList
 * selected at the starting post, and finishes at once if no usable list results. The
 * VideoDetailPager presenter holds the page controllers, the view pager and the data model, and
 * the lifecycle, key and touch callbacks here are passed on to those controllers. Touches start
 * out intercepted by InterceptFrameLayout, which sends swipes to the presenter, and a task posted
 * to the decor view later turns that interception off. onSaveInstanceState writes the bundle keys
 * that onCreate reads back, so the two must be changed together.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import android.widget.Toast;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import sg.bigo.common.AppContext;
import sg.bigo.common.CollectionUtils;
import sg.bigo.common.NetworkUtils;
import sg.bigo.common.ToastUtils;
import sg.bigo.core.mvp.view.MvpHost;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.crashreporter.base.BackgroundExecutor;
import sg.bigo.crashreporter.report.JavaCrashData;
import sg.bigo.cupid.featurelikeelite.R;
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoDataSource;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.PlaybackManager;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailPager;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoPageController;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoPlayViewManager;
import sg.bigo.cupid.featurelikeelite.ui.detail.ad.DetailPageHelper;
import sg.bigo.cupid.featurelikeelite.ui.detail.data.VideoDetailList;
import sg.bigo.cupid.featurelikeelite.ui.detail.debug.VideoDebugPlane;
import sg.bigo.cupid.featurelikeelite.ui.views.InterceptFrameLayout;
import sg.bigo.cupid.featurelikeelite.ui.views.VerticalViewPager;
import sg.bigo.cupid.featurelikeelite.ui.views.refreshable.SimpleRefreshLayout;
import sg.bigo.cupid.featurelikeelite.ui.views.refreshable.SimpleRefreshListener;
import sg.bigo.cupid.featurelikeelite.utils.ImmersiveUtils;
import sg.bigo.cupid.featurelikeelite.utils.SystemUiHelper;
import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.serviceroomapi.guidedialog.GuideDialogService;
import sg.bigo.cupid.ui.BaseActivity;
import sg.bigo.framework.crashanalyze.JavaCrashReportTask;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.mobile.android.factory.ServiceLocator;

/**
 * 视频详情页展示
 */
public class VideoDetailActivity
    extends BaseActivity
    implements MvpHost, VideoVisibilityCallback
{

    /**
     * Stays null when onCreate finishes early; onSaveInstanceState and onDestroy check for null,
     * and onCreate returns before building any views.
     */
    private VideoDetailList dataSource;
    /**
     * Created first in onCreate, before any early finish, so the page loops in finish, onDestroy
     * and the other callbacks still have a presenter when no data loads.
     */
    VideoDetailPager presenter;
    /**
     * The play-view page controller; isReady reads its slide guide, and the debug overlay reads
     * its presenter.
     */
    private VideoPlayViewManager dialogController;

    /**
     * Stays null if onCreate returns early, because it is set only after setContentView.
     */
    private InterceptFrameLayout interceptLayout;
    /**
     * 竖向翻页容器
     */
    VerticalViewPager viewPager;

    /**
     * 下拉刷新容器
     */
    private SimpleRefreshLayout refreshLayout;

    /**
     * 初始URL
     */
    private String videoUrl;
    private String parentPage;
    private boolean dialogShowing;

    /**
     * True between onResume and onPause; public so other code can check whether the screen is in
     * the foreground.
     */
    public boolean resumed = false;

    /**
     * 释放触摸拦截并提示无网络，在{@link #onCreate(android.os.Bundle)}有使用
     */
    private Runnable noNetworkTask = new Runnable() {

        @Override
        public void run() {
            // finish() has already called onDetach on every page, so nothing more is done once the
            // screen is closing.
            if (onBackCallback()) {
                return;
            }
            // Turns off the interception that onCreate turns on, so touches reach the pager once
            // the first layout pass is done.
            interceptLayout.setIntercept(false);
            presenter.initBackButton();

            NetworkUtils.checkNetworkAndToast(
                AppContext.getApplicationContext().getString(R.string.likeelite_nonetwork));
        }
    };

    /**
     * Lets every page refresh.
     */
    private void getOrCreateProgressDlg() {
        // Runs on a TaskType.WORK thread posted from onCreate, so each page's onInit is called off
        // the main thread and may run after the screen has started closing.
        if (onBackCallback()) {
            return;
        }

        for (VideoPageController page : presenter.pages) {
            page.onInit();
        }

    }

    /**
     * @return true if the activity is finishing or already finished.
     */
    public final boolean onBackCallback() {
        // Checks both states, because isFinishing alone does not cover a screen that has already
        // finished.
        return isFinishing() || getFinished();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the window background so it is not drawn beneath the full-screen content.
        getWindow().setBackgroundDrawable(null);

        presenter = new VideoDetailPager(this);

        dialogController = new VideoPlayViewManager(this);
        // Both controllers are registered before the intent is parsed, so finish() and onDestroy
        // can notify them even when onCreate bails out.
        presenter.addPage(dialogController);

        DetailPageHelper helper = new DetailPageHelper(this);

        presenter.addPage(helper);

        Intent intent = getIntent();
        // This label lets the invalid-id branch jump past the data-model setup after calling
        // finish(), which leaves dataSource null.
        parseIntent:
        {
            if (intent != null) {
                long postid = intent.getLongExtra("key_init_post_id", 0L);
                // A saved post id other than 0 overrides the intent's id: intent 42 and saved 57
                // give 57, while intent 42 and saved 0 keep 42.
                if (savedInstanceState != null) {
                    long lastPost = savedInstanceState.getLong("key_save_post_id", 0L);

                    new StringBuilder("onCreate savePostId ").append(lastPost);
                    if (lastPost != 0L) {
                        postid = lastPost;
                    }
                }

                int id = intent
                    .getIntExtra("key_from", -1);

                // A missing source id (-1) gives no lookup, so vds starts out null.
                VideoDataSource vds =
                    id != -1 ? VideoDataSource.getInstance(id)
                        : null;
                // The source is rebuilt from the bundle only when the registry has no source for
                // the id and there is saved state to rebuild from.
                if (vds == null && savedInstanceState != null) {
                    int type = savedInstanceState
                        .getInt("key_puller_type", -1);

                    // key_puller_type is written only when the source had pending state at save
                    // time; otherwise type is -1, vds stays null and the check below finishes the
                    // screen.
                    if (type >= 0) {
                        // Only local ids can be recreated here; any other id closes the screen.
                        if (VideoDataSource.isLocalId(id)) {
                            //创建新数据源
                            vds = VideoDataSource.getOrCreate(id, type);
                            //写入缓存
                            ArrayList initData = savedInstanceState
                                .getParcelableArrayList("key_init_data");

                            Log.w("VDataSource", "onRestoreInstanceState cache = " + initData);

                            // The saved list replaces whatever the new or reused source already
                            // held.
                            if (initData != null) {
                                vds.videos.clear();
                                vds.videos.addAll(initData);
                            }
                            //设置标记
                            vds.isDirty = savedInstanceState
                                .getBoolean("key_single_flag", false);
                            vds.isBusy = savedInstanceState
                                .getBoolean("key_temp_flag", false);

                        } else {
                            //force finish
                            TraceLog.i("VideoDetailV2", "datasource id invalid, force finish");
                            finish();
                            break parseIntent;
                        }
                    }
                }

                //如果有新建的数据源
                if (vds != null) {
                    //创建数据予模型
                    dataSource = new VideoDetailList(vds);
                    // If the post is not in the list, the current index may stay negative, and the
                    // check below then finishes the screen.
                    dataSource.selectPost(postid);

                    presenter.videoModel = dataSource;
                }

                // The screen stays open only when the list has items and a post is selected; any
                // other case calls finish() here.
                if (dataSource != null && !CollectionUtils.isEmpty(dataSource.items)
                    && dataSource.currentIndex >= 0) {

                    parentPage = intent.getStringExtra("key_parent_page");
                    videoUrl = intent.getStringExtra("key_video_url");

                } else {
                    TraceLog.i("VideoDetailV2", "activity force finish");
                    finish();
                }
            } else {

                TraceLog.i("VideoDetailV2", "activity force finish intent = null");
                finish();
            }
        }

        // This runs even on the finish paths, where videoUrl is still null.
        PlaybackManager.getInstance().stopForNewPlay(savedInstanceState, videoUrl);

        // Everything below needs the data model and the layout, so a screen that is already
        // finishing stops here.
        if (dataSource == null) {
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.likeelite_activity_video_detail);
        interceptLayout = findViewById(R.id.intercept_frame);
        refreshLayout = findViewById(R.id.refresh_layout);
        viewPager = interceptLayout.findViewById(R.id.detail_slide);
        // The presenter needs the pager before initPages and initPager run.
        presenter.viewPager = viewPager;
        // the debug overlay with the player's figures (its panel shows once switched on in the debug page)
        if (EnvConfig.isDebugEnabled()) {
            new VideoDebugPlane(this, dialogController.presenter, interceptLayout).lazyInitView();
        }

        // set the intercept handle.
        interceptLayout.setGestureListener(new InterceptFrameLayout.GestureListener() {
            @Override
            public void onSwipeRight() {
                presenter.onSwipeRight();
            }

            @Override
            public void onSwipeLeft() {
                presenter.onSwipeLeft();
            }
        });
        // make the default intercept
        interceptLayout.setIntercept(true);

        // Load the detail pages.
        presenter.initPages(savedInstanceState);

        // Init the default refresh header/footer.
        refreshLayout.setSimpleRefreshListener(new SimpleRefreshListener() {
            @Override
            public void onRefresh(SimpleRefreshLayout refreshLayout) {
                // Finish at once.
                // no support refresh.
                refreshLayout.postFinishRefresh();
            }

            @Override
            public void onLoadMore(SimpleRefreshLayout refreshLayout) {
                // Finish at once.
                refreshLayout.postFinishLoadMore();

                VideoDetailPager pager = presenter;

                // A true result from the adapter is only logged; otherwise the model may prefetch
                // more items, and a no-network toast is shown when the device is offline.
                if (pager.adapter.setCurrentPosition(pager.videoModel.getItemCount())) {
                    Log.i("ActPresenter", "onRefreshLoadMore mAdapter.updateCount=true.");
                } else {
                    String isEnd = "normal.";
                    if (pager.videoModel != null) {
                        pager.videoModel.prefetchIfNeeded();
                    }
                    if (!NetworkUtils.isNetworkConnected()) {
                        isEnd = "no network.";
                        ToastUtils.showToast(R.string.likeelite_nonetwork, Toast.LENGTH_SHORT);
                    }
                    Log.i("ActPresenter", "onRefreshLoadMore status=" + isEnd);
                }
            }
        });
        // use the outer charge.
        refreshLayout.setOnChargeListener(new SimpleRefreshLayout.OnChargeListener() {
            @Override
            public boolean canRefresh() {
                // The refresh layout asks the pager: direction -1 decides whether a refresh may
                // start, and direction 1 decides load-more.
                return viewPager.canScroll(-1);
            }

            @Override
            public boolean canLoadMore() {
                return viewPager.canScroll(1);
            }
        });

        // for check the pages.
        if (savedInstanceState == null) {
            // On a fresh start initPager runs here with null; on a restore it runs from
            // onRestoreInstanceState with the bundle, so it runs once either way.
            restorePresenterState(null);
        }

        TaskExecutor.getInstance().execute(TaskType.WORK, () -> getOrCreateProgressDlg());

        // The immersive branch undoes the full-screen flag set above and gives the screen a
        // transparent status bar with content drawn beneath it.
        if (ImmersiveUtils.isImmersive(this)) {
            // leave fullscreen so the status bar shows
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            Window uiWindow = getWindow();
            if (uiWindow != null) {
                View decorView = uiWindow.getDecorView();
                int visibility = decorView.getSystemUiVisibility();
                // Before Jelly Bean only the window flag exists; from Jelly Bean on, the system UI
                // full-screen bit is cleared from the flags applied next.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    uiWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    visibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                SystemUiHelper.applySystemUiVisibility(decorView, visibility);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    boolean immersiveSticky = (visibility & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0;
                    boolean fullscreen = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                    boolean hideNavigation = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
                    if (immersiveSticky) {
                        decorView.setOnSystemUiVisibilityChangeListener(
                            new SystemUiHelper.FlagRestorer(decorView, fullscreen, hideNavigation));
                    } else {
                        decorView.setOnSystemUiVisibilityChangeListener(null);
                    }
                }
            }

            // lay the content out behind the status bar
            Window layoutWindow = getWindow();
            // Layout-stable and layout-fullscreen let content extend beneath the status bar
            // without changing size when the bar shows or hides.
            if (layoutWindow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = layoutWindow.getDecorView();
                SystemUiHelper.applySystemUiVisibility(decorView, decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            // transparent status bar without light icons
            Window statusWindow = getWindow();
            if (statusWindow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView = statusWindow.getDecorView();
                int visibility = decorView.getSystemUiVisibility();
                // KitKat gets a translucent bar; from Lollipop on, that flag is swapped for a
                // system-drawn bar background painted with color 0, which is fully transparent.
                statusWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    statusWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    statusWindow.setStatusBarColor(0);
                }
                // From Marshmallow on, the light-status-bar bit is cleared so dark status icons
                // are not requested.
                SystemUiHelper.applySystemUiVisibility(decorView,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : visibility);
            }
        }

        // 布局完成后释放拦截并提示无网络
        getWindow().getDecorView().post(noNetworkTask);

        // 注册黑名单
        ServiceLocator
            .getInstance(GuideDialogService.class)
            .register(getClass());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        try {
            // Any NullPointerException from initPager is reported as a caught exception to both
            // crash reporters, and the screen then closes instead of crashing.
            restorePresenterState(savedInstanceState);
        } catch (NullPointerException e) {
            CrashReport.postCatchedException(e);

            JavaCrashData crashData = new JavaCrashData();
            crashData.isCaught = true;
            crashData.throwable = e;
            crashData.extras = null;

            BackgroundExecutor.executeTask(new JavaCrashReportTask(crashData));

            finish();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (dataSource != null) {
            VideoDataSource vds = dataSource.puller;

            // Source type, list and flags are saved only for a source with pending state; onCreate
            // needs them only when the registry lookup fails.
            boolean need = vds.hasPending();

            if (need) {
                outState.putInt("key_puller_type", vds.sourceType);

                Log.w("VDataSource", "onSaveInstanceState initDatas = " + vds.videos);

                //填入data
                if (!CollectionUtils.isEmpty(vds.videos)) {
                    ArrayList videoList;
                    // putParcelableArrayList needs an ArrayList, so another list type is copied
                    // into one.
                    if (vds.videos instanceof ArrayList) {
                        videoList = (ArrayList) vds.videos;
                    } else {
                        videoList = new ArrayList<>(vds.videos);
                    }
                    outState.putParcelableArrayList("key_init_data", videoList);
                }
                //设置标记
                outState.putBoolean("key_single_flag", vds.isDirty);
                outState.putBoolean("key_temp_flag", vds.isBusy);
            }

            // The current post is saved whenever a model exists, and onCreate prefers it to the
            // intent's post id.
            long savePostId = dataSource.getCurrentPostId();
            outState.putLong("key_save_post_id", savePostId);
            Log.i("VideoDetailV2", "onSaveInstanceState savePostId " + savePostId);
        }
    }

    @Override
    public void onBackPressed() {
        // Pages get onPause only after the base back handling has run.
        super.onBackPressed();

        // notify the pages.
        for (VideoPageController page : presenter.pages) {
            page.onPause();
        }
    }

    @Override
    public void finish() {
        // notify the pages.
        for (VideoPageController page : presenter.pages) {
            // Pages are detached before the base finish, and this also runs on onCreate's
            // early-finish paths, where no views were built.
            page.onDetach();
        }

        super.finish();

        // Replaces the default exit transition with the push-right animations.
        overridePendingTransition(R.anim.likeelite_push_right_in, R.anim.likeelite_push_right_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dataSource != null) {
            VideoDataSource vds = dataSource.puller;

            // 关闭资源.
            dataSource.release();

            if (vds.hasPending()) {
                VideoDataSource.remove(vds.key);
            }
        }

        for (VideoPageController page : presenter.pages) {
            page.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // An activity pause becomes each page's onStop, and a resume becomes onPageShow.
        for (VideoPageController page : presenter.pages) {
            page.onStop();
        }
        resumed = false;
        Log.i("VideoDetailV2", "onPause stopVideoLoadingAnim");
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        for (VideoPageController page : presenter.pages) {
            page.onPageShow();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // notify the pages first
        boolean keyHandled = false;

        // Only the page at the current view's position gets the key; if that page is missing or
        // returns false, default handling runs.
        if (presenter.currentView != null) {
            VideoPageController page = presenter.findPage(presenter.currentView.getPosition());
            if (page != null) {
                keyHandled = page.onKey(keyCode, event);
            }
        }

        return keyHandled || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // the pages take no activity result
        for (VideoPageController page : presenter.pages) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean keyHandled = false;

        if (presenter.currentView != null) {
            VideoPageController page = presenter.findPage(presenter.currentView.getPosition());
            if (page != null) {
                // When the current page's onKeyBack returns true, the whole touch event is
                // consumed and the window never receives it.
                keyHandled = page.onKeyBack();
            }
        }
        return keyHandled || super.dispatchTouchEvent(ev);
    }

    private void restorePresenterState(Bundle savedInstanceState) {
        // Receives null on a fresh start and the saved bundle on a restore.
        presenter.initPager(savedInstanceState);
    }

    /**
     * Whether the slide guide is showing.
     */
    @Override
    public final boolean isReady() {
        // True only while the slide guide view exists and is visible.
        if (dialogController.slideGuideView != null && dialogController.slideGuideView.getVisibility
            () == View.VISIBLE) {
            return true;
        }

        return false;
    }

    public final void setDialogShowing(boolean show) {
        Log.i("VideoDetailV2", "setDialogStatus show = " + show);

        // Only stored here; nothing in this class reads it.
        dialogShowing = show;
    }

    public final void onVideoShow() {
    }

    public final void onVideoHide() {
    }
}
