/*
 * Shows a debug overlay on the video detail screen: a toggle button and an info panel, both
 * inflated from ViewStubs inside the given FrameLayout. While the panel is visible, a
 * self-rescheduling task rewrites its text once per second with the current post id and the
 * VideoPlayStat summary. The toggle shows or hides the panel and flips the stored video_debug
 * flag, which lazyInitView reads to open the panel at start. The constructor registers the object
 * as a lifecycle observer, and ON_DESTROY removes it and cancels the pending refresh. lazyInitView
 * must run before the panel or refresh can start.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.debug;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ScreenUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.common.ToastUtils;
import sg.bigo.cupid.featurelikeelite.AppResources;
import sg.bigo.cupid.featurelikeelite.pref.VLogPref;
import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.featurelikeelite.ui.detail.presenter.DetailPresenter;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.VideoPlayStat;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.cupid.featurelikeelite.utils.ImmersiveUtils;

public class VideoDebugPlane implements GenericLifecycleObserver {

  private TextView mDebugTx;
  /**
   * Stays null until getDebugPanel first inflates the stub, and is used as the "already inflated"
   * check.
   */
  private View mDebugPanel;
  private Runnable mUpdateDebugInfoTask;
  private DetailPresenter mPresenter;
  private FrameLayout mFrameLayout;

  private VideoDetailActivity mContext;

  public VideoDebugPlane(VideoDetailActivity mContext, DetailPresenter mPresenter,
      FrameLayout mFrameLayout) {
    AppMethodBeat.i(46158);
    this.mPresenter = mPresenter;
    this.mFrameLayout = mFrameLayout;
    this.mContext = mContext;
    mContext.getLifecycle().addObserver(this);
    AppMethodBeat.o(46158);
  }

  public void lazyInitView() {
    AppMethodBeat.i(46159);
    // Adjusts the stubs' margins before either one is inflated.
    notchScreenAdapter();

    mUpdateDebugInfoTask = new Runnable() {
      @SuppressLint("SetTextI18n")
      public void run() {
        AppMethodBeat.i(46153);
        // When the activity's onBackCallback() returns true, the task ends without rescheduling.
        if (mContext.onBackCallback()) {
          AppMethodBeat.o(46153);
          return;
        }
        // getDebugPanel inflates the panel on first use, so mDebugPanel is set by the next check.
        TextView textView = getDebugPanel();
        if (mDebugPanel.getVisibility() == View.GONE) {
          AppMethodBeat.o(46153);
          return;
        }
        // Clears any queued copy of this task first, so repeated posts still leave one refresh
        // loop.
        textView.removeCallbacks(this);
        mPresenter.updateDebugInfo();
        VideoPost videoPost = getVideoPost();
        textView.setText("Post Id:" + (videoPost == null ? 0 : videoPost.post_id)
            + "\n" + VideoPlayStat.INSTANCE.toString());

        // The loop repeats every 1000 ms and ends once the text view or panel stops being visible.
        if (textView.getVisibility() == View.VISIBLE) {
          textView.postDelayed(this, 1000);
        }
        AppMethodBeat.o(46153);
      }
    };
    // With the stored flag on, the panel is inflated at once and the first refresh runs.
    if (VLogPref.INSTANCE.getVideoDebug()) {
      getDebugPanel();
      ThreadUtils2.runOnUiThread(mUpdateDebugInfoTask);
    }
    View debugBtn = mFrameLayout.findViewById(AppResources.Ids.view_stub_video_debug_entry);
    // The entry stub is replaced by the inflated button here, so this setup is meant to run once.
    debugBtn = ((ViewStub) debugBtn).inflate();
    debugBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        AppMethodBeat.i(46154);
        // The first click inflates the panel and starts the refresh; later clicks toggle
        // visibility.
        if (mDebugPanel == null) {
          getDebugPanel().post(mUpdateDebugInfoTask);
        } else {
          TextView textView = getDebugPanel();
          boolean showing = mDebugPanel.isShown();
          mDebugPanel.setVisibility(showing ? View.GONE : View.VISIBLE);
          if (mDebugPanel.getVisibility() == View.VISIBLE) {
            textView.post(mUpdateDebugInfoTask);
          } else {
            Runnable runnable = mUpdateDebugInfoTask;
            // Hiding the panel cancels the queued refresh.
            ThreadUtils2.removeCallbacks(runnable);
          }
        }
        VLogPref logPref = VLogPref.INSTANCE;
        // Stores the inverse of the current flag, so the panel's state carries over to the next
        // lazyInitView.
        logPref.putValueWithMode("video_debug", Boolean.valueOf(!logPref.getVideoDebug()),
            4, 0, 1);
        AppMethodBeat.o(46154);
      }
    });
    AppMethodBeat.o(46159);
  }

  /**
   * 挖孔屏适配
   */
  private void notchScreenAdapter() {
    AppMethodBeat.i(46160);
    // Only on notch screens, both debug views are pushed down by the status bar height.
    if (ImmersiveUtils.isNotchScreen(mContext)) {
      int i = ScreenUtils.getStatusBarHeight(mContext);

      View view = mFrameLayout.findViewById(AppResources.Ids.video_debug_info);
      if (view != null) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.topMargin += i;
        view.setLayoutParams(lp);
      }

      view = mFrameLayout.findViewById(AppResources.Ids.view_stub_video_debug_entry);
      if (view != null) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.topMargin += i;
        view.setLayoutParams(lp);
      }
    }
    AppMethodBeat.o(46160);
  }

  protected void onDestroy() {
    AppMethodBeat.i(46161);
    // The task is null when lazyInitView never ran.
    if (null != mUpdateDebugInfoTask) {
      ThreadUtils2.removeCallbacks(mUpdateDebugInfoTask);
    }
    AppMethodBeat.o(46161);
  }

  private TextView getDebugPanel() {
    AppMethodBeat.i(46162);
    // Inflates once and wires the two copy buttons; later calls just return the cached text view.
    if (mDebugPanel == null) {
      ViewStub viewStub = mFrameLayout.findViewById(AppResources.Ids.video_debug_info);
      mDebugPanel = viewStub.inflate();
      mDebugTx = mDebugPanel.findViewById(AppResources.Ids.tv_video_debug_info);
      mDebugPanel.findViewById(AppResources.Ids.postid_copy_btn)
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              AppMethodBeat.i(46155);
              ClipboardManager cm = (ClipboardManager) mContext
                  .getSystemService(Context.CLIPBOARD_SERVICE);
              if (cm != null) {
                VideoPost videoPost = getVideoPost();
                // Copies the current post id, or 0 when there is no post.
                cm.setPrimaryClip(ClipData
                    .newPlainText("Like-PostId",
                        String.valueOf(videoPost == null ? 0 : videoPost.post_id)));
                ToastUtils.show("copy success!", Toast.LENGTH_SHORT);
                AppMethodBeat.o(46155);
                return;
              }
              ToastUtils.show("copy failed,ClipboardManager is null!", Toast.LENGTH_SHORT);
              AppMethodBeat.o(46155);
            }
          });
      mDebugPanel.findViewById(AppResources.Ids.tid_copy_btn)
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              AppMethodBeat.i(46156);
              // The topic copy is refused when no current post is available.
              if (getVideoPost() == null) {
                ToastUtils.show("copy failed, videoPost is null", Toast.LENGTH_SHORT);
                AppMethodBeat.o(46156);
                return;
              }
              StringBuilder topics = new StringBuilder();
              ClipboardManager cm = (ClipboardManager) mContext
                  .getSystemService(Context.CLIPBOARD_SERVICE);
              if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("Like-Topic", topics));
                ToastUtils.show("copy success!", Toast.LENGTH_SHORT);
                AppMethodBeat.o(46156);
                return;
              }
              ToastUtils.show("copy failed,ClipboardManager is null!", Toast.LENGTH_SHORT);
              AppMethodBeat.o(46156);
            }
          });
    }
    TextView textView = mDebugTx;
    AppMethodBeat.o(46162);
    return textView;
  }

  public void resetData() {
    AppMethodBeat.i(46163);
    finishUpdate();
    AppMethodBeat.o(46163);
  }

  public void finishUpdate() {
    AppMethodBeat.i(46164);
    // Only a visible panel is refreshed: its text is cleared and the task rerun to refill it.
    if (mDebugPanel != null && mDebugPanel.getVisibility() == View.VISIBLE) {
      mDebugTx.setText("");
      ThreadUtils2.runOnUiThread(mUpdateDebugInfoTask);
    }
    AppMethodBeat.o(46164);
  }

  private VideoPost getVideoPost() {
    AppMethodBeat.i(46165);
    // A null presenter yields null, which callers display as post id 0.
    if (mPresenter != null) {
      VideoPost videoPost = mPresenter.getCurPost();
      AppMethodBeat.o(46165);
      return videoPost;
    }
    AppMethodBeat.o(46165);
    return null;
  }

  @Override
  public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    AppMethodBeat.i(46166);
    switch (event) {
      case ON_DESTROY:
        // Unregisters before cleanup so no later lifecycle events reach this object.
        source.getLifecycle().removeObserver(this);
        onDestroy();
        break;
      default:
        break;
    }
    AppMethodBeat.o(46166);
  }
}
