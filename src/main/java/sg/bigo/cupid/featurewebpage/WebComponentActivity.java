/*
 * Hosts a WebComponent page described by a HelloWebInitParams parcel passed in the "init_params"
 * intent extra. onCreate wires the web component, the action bar and their listeners, then
 * handleIntent, also run for each new intent, reads the params, sets up the title, close icon and
 * soft input mode, loads the URL and, for page id 1, subscribes to guard-list changes. Back
 * presses go to the web page first, and the activity serves as the component's ActionProxy for
 * progress dialogs, the right-hand button and closing. onDestroy undoes the page-1 subscriptions.
 */
package sg.bigo.cupid.featurewebpage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.smtt.sdk.WebView;

import sg.bigo.common.ResourceUtils;
import sg.bigo.cupid.eventbus.EventBus;
import sg.bigo.cupid.eventbus.EventBusFactory;
import sg.bigo.cupid.featurewebpage.b.ActionDispatcher;
import sg.bigo.cupid.featurewebpage.b.ActionListener;
import sg.bigo.cupid.featurewebpage.a.ActivityLauncher;
import sg.bigo.cupid.featurewebpage.a.Launcher;
import sg.bigo.cupid.servicecontactinfoapi.guard.IGuardInfo;
import sg.bigo.cupid.serviceroomapi.guidedialog.GuideDialogService;
import sg.bigo.cupid.share.ShareHelper;
import sg.bigo.cupid.ui.BaseActivity;
import sg.bigo.cupid.webpage.HelloWebInitParams;
import sg.bigo.cupid.widget.CommonActionBar;
import sg.bigo.log.Log;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.web.auth.WebAuthManager;

public class WebComponentActivity extends BaseActivity implements EventBus.Subscriber, WebComponent.ActionProxy {
    /**
     * Null until the first accepted intent; each later intent with init_params replaces it, even
     * one then rejected for an empty URL.
     */
    HelloWebInitParams mHelloWebInitParams;
    CommonActionBar mCommonActionBar;
    /**
     * Given the page id when the page asks to close.
     */
    private Launcher mExitReporter;
    /**
     * Set by the close icon; the next successful load clears web history and resets it.
     */
    boolean mNeedwebActivityFinish;
    /**
     * Receives the page id once, in onDestroy.
     */
    private ActionListener mPageTracker;
    private ProgressDialog mProgressDlg;
    WebComponent mWebComponent;
    /**
     * Created in the constructor so it exists when onCreate registers it with the web component.
     */
    private WebTitleListener titleListener;

    class TitleHandler extends WebTitleListener {
        TitleHandler() {
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            AppMethodBeat.i(41374);
            // Applies only when the params ask to follow the web title; an empty title leaves the
            // current one in place.
            if (WebComponentActivity.this.mHelloWebInitParams.isFollowWebTitle() && !TextUtils.isEmpty(title)) {
                WebComponentActivity.this.mCommonActionBar.setTileContent(title);
            }
            AppMethodBeat.o(41374);
        }
    }

    class PageLoadHandler extends WebViewClientImpl.LoadStatusCallback {
        PageLoadHandler() {
        }

        @Override
        public final void onLoadSucceeded(String url) {
            AppMethodBeat.i(41375);
            super.onLoadSucceeded(url);
            if (WebComponentActivity.this.mNeedwebActivityFinish) {
                // History is cleared before canWebViewGoBack is read, so after a close-icon reload
                // canGoBack is false and the close icon hides.
                WebComponentActivity.this.mWebComponent.clearWebViewHistory();
                WebComponentActivity.this.mNeedwebActivityFinish = false;
            }
            boolean canGoBack = WebComponentActivity.this.mWebComponent.canWebViewGoBack();
            // The close icon tracks whether the page can go back, unless the params hide it
            // entirely.
            if (!(WebComponentActivity.this.mCommonActionBar == null || WebComponentActivity.this.mHelloWebInitParams.isHideExitBtn())) {
                WebComponentActivity.this.mCommonActionBar.setCloseIconVisiable(canGoBack);
            }
            AppMethodBeat.o(41375);
        }
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public final void onClick(View v) {
            AppMethodBeat.i(41376);
            // Order: the static hook, which returns false here, then web back handling, and only
            // if neither consumes the tap does the activity finish.
            if (WebComponentActivity.onBackCallback()) {
                AppMethodBeat.o(41376);
            } else if (WebComponentActivity.this.handleGoBack()) {
                AppMethodBeat.o(41376);
            } else {
                WebComponentActivity.this.finish();
                AppMethodBeat.o(41376);
            }
        }
    }

    class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
        }

        @Override
        public final void onClick(View v) {
            AppMethodBeat.i(41377);
            // Reload the initial page; its history is cleared once it has loaded.
            WebComponentActivity.this.mNeedwebActivityFinish = true;
            WebComponentActivity.this.loadUrl(WebComponentActivity.this.mHelloWebInitParams.getUrl());
            AppMethodBeat.o(41377);
        }
    }

    class RightButtonClickListener implements View.OnClickListener {
        /**
         * Target URL fixed when the right button was configured.
         */
        private String url;

        RightButtonClickListener(String str) {
            this.url = str;
        }

        @Override
        public final void onClick(View v) {
            AppMethodBeat.i(41378);
            // loadUrl also hides this button again, so it shows only until the next load started
            // here.
            WebComponentActivity.this.loadUrl(this.url);
            AppMethodBeat.o(41378);
        }
    }

    /**
     * Returns false, so the back button always falls through to handleGoBack.
     */
    protected static boolean onBackCallback() {
        return false;
    }

    public WebComponentActivity() {
        AppMethodBeat.i(41379);
        this.titleListener = new TitleHandler();
        AppMethodBeat.o(41379);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(41380);
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        if (win != null) {
            win.setFormat(-3);
        }
        setContentView(R.layout.webpage_activity_web_component);
        this.mExitReporter = new ActivityLauncher();
        this.mPageTracker = new ActionDispatcher();
        this.mProgressDlg = new ProgressDialog(this);
        // The component joins the activity lifecycle and gets this activity as its proxy before
        // its settings and callbacks are set.
        this.mWebComponent = (WebComponent) findViewById(R.id.v_web_component);
        getLifecycle().addObserver(this.mWebComponent);
        this.mWebComponent.setActionProxy(this);
        this.mWebComponent.initWebViewSettings();
        this.mWebComponent.setWebViewLoadStatusListener(new PageLoadHandler());
        this.mWebComponent.addChromeCallbackHandlers(this.titleListener);
        this.mCommonActionBar = (CommonActionBar) findViewById(R.id.cab_title_bar);
        this.mCommonActionBar.setLeftBackClickListener(new BackClickListener());
        this.mCommonActionBar.setCloseIconClickListener(new CloseClickListener());
        // Runs after the action bar and its listeners are set, because handleIntent writes to
        // mCommonActionBar and loadUrl hides its right button.
        handleIntent(getIntent());
        ServiceLocator.getInstance(GuideDialogService.class).register(getClass());
        AppMethodBeat.o(41380);
    }

    /**
     * Ignored when the component is missing; each load resets the right button to hidden, so a
     * page must request it again.
     */
    protected final void loadUrl(String url) {
        AppMethodBeat.i(41381);
        if (this.mWebComponent != null) {
            this.mWebComponent.loadUrl(url);
            changeRightButton("", "");
        }
        AppMethodBeat.o(41381);
    }

    @Override
    public final void showProgressMessage(String msg) {
        AppMethodBeat.i(41382);
        if (this.mProgressDlg != null) {
            this.mProgressDlg.setMessage(msg);
            this.mProgressDlg.show();
        }
        AppMethodBeat.o(41382);
    }

    @Override
    public final void dismissProgress() {
        AppMethodBeat.i(41383);
        if (this.mProgressDlg != null) {
            this.mProgressDlg.dismiss();
        }
        AppMethodBeat.o(41383);
    }

    @Override
    public final boolean removeLifecycleObserver(LifecycleObserver observer) {
        AppMethodBeat.i(41384);
        if (observer != null) {
            getLifecycle().removeObserver(observer);
        }
        AppMethodBeat.o(41384);
        return true;
    }

    @Override
    public final void changeRightButton(String buttonTxt, String url) {
        AppMethodBeat.i(41385);
        // Either value empty hides the button, so ("Help", "") hides it, while two non-empty
        // values show it with a new click listener that loads url.
        if (TextUtils.isEmpty(buttonTxt) || TextUtils.isEmpty(url)) {
            this.mCommonActionBar.setRightContentVisiable(false);
            AppMethodBeat.o(41385);
            return;
        }
        this.mCommonActionBar.setRightContentVisiable(true);
        this.mCommonActionBar.setRightContent(buttonTxt);
        this.mCommonActionBar.setRigntContentColor(ResourceUtils.getColor(R.color.tc1_text_dart));
        this.mCommonActionBar.setRightContentClickListener(new RightButtonClickListener(url));
        AppMethodBeat.o(41385);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(41386);
        // The web page gets the back key first; the activity closes only when it is not consumed.
        if (handleGoBack()) {
            AppMethodBeat.o(41386);
            return;
        }
        super.onBackPressed();
        AppMethodBeat.o(41386);
    }

    @Override
    public void onNewIntent(Intent intent) {
        AppMethodBeat.i(41387);
        super.onNewIntent(intent);
        // A reused activity re-reads its params; handleIntent drops the previous page-1
        // subscriptions before replacing them.
        handleIntent(intent);
        AppMethodBeat.o(41387);
    }

    final boolean handleGoBack() {
        AppMethodBeat.i(41388);
        // If the page asked to hear the back key, it is told and the key is consumed without
        // navigation; otherwise web history is tried, and false means nothing happened.
        if (this.mWebComponent.isNeedNotifyBackKey()) {
            Log.i("webview_WebComponentActivity", "handleGoBack() need notify webview backkey");
            this.mWebComponent.sendCallBackEvent();
            AppMethodBeat.o(41388);
            return true;
        } else if (this.mWebComponent.goBack()) {
            AppMethodBeat.o(41388);
            return true;
        } else {
            AppMethodBeat.o(41388);
            return false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        AppMethodBeat.i(41389);
        super.onDetachedFromWindow();
        AppMethodBeat.o(41389);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(41390);
        super.onDestroy();
        // Resets the shared web auth requester and closes any open progress dialog on the way out.
        WebAuthManager.getInstance().requester.reset();
        dismissProgress();
        if (this.mHelloWebInitParams != null) {
            // Page tracking runs only if params were loaded.
            if (this.mPageTracker != null) {
                this.mPageTracker.doAction(this.mHelloWebInitParams.getPageId());
            }
            // Mirrors registerEvents: only page id 1 subscribed, so only it unsubscribes.
            if (this.mHelloWebInitParams.getPageId() == 1) {
                EventBusFactory.getBroadcastBus().unregister(this);
                ServiceLocator.getInstance(IGuardInfo.class).unRegUserGuardListChangedNotify();
            }
        }
        AppMethodBeat.o(41390);
    }

    private void handleIntent(Intent intent) {
        AppMethodBeat.i(41391);
        // A missing intent or extra closes the activity before the params are touched.
        if (intent == null || !intent.hasExtra("init_params")) {
            Log.i("webview_WebComponentActivity", "handleIntent() intent is null or no params finish()");
            finish();
            AppMethodBeat.o(41391);
            return;
        }
        // Checked against the old params before they are replaced, since their page id decides
        // whether a subscription exists.
        if (this.mHelloWebInitParams != null && this.mHelloWebInitParams.getPageId() == 1) {
            EventBusFactory.getBroadcastBus().unregister(this);
            ServiceLocator.getInstance(IGuardInfo.class).unRegUserGuardListChangedNotify();
        }
        this.mHelloWebInitParams = (HelloWebInitParams) intent.getParcelableExtra("init_params");
        // An empty URL closes the activity after the params were already replaced and any old
        // subscription removed.
        if (TextUtils.isEmpty(this.mHelloWebInitParams.getUrl())) {
            Log.i("webview_WebComponentActivity", "handleIntent() url is null finish()");
            finish();
            AppMethodBeat.o(41391);
            return;
        }
        Log.i("webview_WebComponentActivity", "handleIntent() mHelloWEbInitParams : " + this.mHelloWebInitParams.toString());
        String title = this.mHelloWebInitParams.getTitle();
        // A fixed title is set only when the web title is not followed; otherwise TitleHandler
        // fills it in.
        if (!this.mHelloWebInitParams.isFollowWebTitle() && !TextUtils.isEmpty(title)) {
            this.mCommonActionBar.setTileContent(title);
        }
        if (!this.mHelloWebInitParams.isHideExitBtn()) {
            // Shown before any history exists. The first onLoadSucceeded then sets it to
            // canWebViewGoBack().
            this.mCommonActionBar.setCloseIconVisiable(true);
        }
        if (this.mHelloWebInitParams.isHasSoftInputMode()) {
            getWindow().setSoftInputMode(this.mHelloWebInitParams.getSoftInputMode());
        }
        // Statistic params and the progress-bar setting are applied before loadUrl starts the
        // page.
        applyStatisticParams();
        this.mWebComponent.setShowTopProgressBar(this.mHelloWebInitParams.isShowTopProgressBar());
        loadUrl(this.mHelloWebInitParams.getUrl());
        // Subscribes after the load request; onEvent relies on mHelloWebInitParams being set.
        registerEvents();
        AppMethodBeat.o(41391);
    }

    private void registerEvents() {
        AppMethodBeat.i(41392);
        // Only page id 1 subscribes, to both the broadcast action and the guard-list notification;
        // handleIntent and onDestroy undo both.
        if (this.mHelloWebInitParams.getPageId() == 1) {
            EventBusFactory.getBroadcastBus().register(this, "sg.bigo.cupid.action.ACTION_USER_GUARD_LIST_CHANGE");
            ServiceLocator.getInstance(IGuardInfo.class).regUserGuardListChangedNotify();
        }
        AppMethodBeat.o(41392);
    }

    @Override
    public final FragmentActivity getHostActivity() {
        return this;
    }

    @Override
    public final void closeView() {
        AppMethodBeat.i(41393);
        if (this.mExitReporter != null) {
            // Expects params to be set; the page id goes to the exit reporter before finish().
            this.mExitReporter.launch(this, this.mHelloWebInitParams.getPageId());
        }
        finish();
        AppMethodBeat.o(41393);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(41394);
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mWebComponent != null) {
            // Results go to both the web component and ShareHelper.
            this.mWebComponent.onActivityResult(requestCode, resultCode, data);
        }
        ShareHelper.onActivityResult(requestCode, resultCode, data);
        AppMethodBeat.o(41394);
    }

    private void applyStatisticParams() {
        AppMethodBeat.i(41395);
        // Only with a fake URI are the reporting URI and its HTTP flag handed to the component;
        // otherwise nothing is set.
        if (this.mHelloWebInitParams.isHasFakeUri()) {
            this.mWebComponent.setStatisticHandlerParams(this.mHelloWebInitParams.getReportFakeUri(), this.mHelloWebInitParams.isReportUriByHttp());
            AppMethodBeat.o(41395);
            return;
        }
        AppMethodBeat.o(41395);
    }

    @Override
    public final void onEvent(String action, Bundle bundle) {
        AppMethodBeat.i(41396);
        if (TextUtils.equals(action, "sg.bigo.cupid.action.ACTION_USER_GUARD_LIST_CHANGE")) {
            // Only the guard-list action matters, and only for the uid in this page's params;
            // getLong gives 0 when the key is missing, so such a bundle matches only uid 0.
            if (bundle != null && bundle.getLong("guard_list_gift_receive_uid") == this.mHelloWebInitParams.getUid()) {
                this.mWebComponent.sendGiftStatusEvent();
            }
        }
        AppMethodBeat.o(41396);
    }
}
