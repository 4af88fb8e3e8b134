/*
 * Builds the developer options preference screen and attaches a handler to each debug entry. The
 * entries open the video detail page with a fixed post, show and copy the short-video device id,
 * reset stored guide and tip flags, toggle the detail page debug panel, and feed empty results to
 * the coin and newbie modules. Every key looked up here must exist in the preference resource,
 * because each result is used without a null check.
 */
package sg.bigo.cupid.featurelikeelite.debug;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.Toast;

import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.cupid.featurelikeelite.AppResources;
import sg.bigo.cupid.featurelikeelite.pref.VLogPref;
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoDataSource;
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoPuller;
import sg.bigo.cupid.featurelikeelite.ui.coin.module.newbie.NewbieDialogModule;
import sg.bigo.cupid.featurelikeelite.ui.coin.module.video.VideoCoinModule;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.DeviceIdHelper;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.VideoDetailBean;
import sg.bigo.cupid.featurelikeelite.ui.detail.utils.VideoDetailNavigator;
import sg.bigo.cupid.util.SystemUtil;

public class DeveloperFragment extends PreferenceFragment {
    public static DeveloperFragment newInstance() {
        DeveloperFragment developerFragment = new DeveloperFragment();
        return developerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(AppResources.xml.likeelite_preference_developer);

        // Captured so the listeners can reach the hosting activity when they run.
        DeveloperFragment that = this;
        findPreference("key_force_enter_video_page").setOnPreferenceClickListener(preference -> {
            // A fixed post id and video URL build a single-item bean of Normal type, so the page
            // opens without a feed.
            long postId = Long.valueOf("6775772593624287587");
            String videoUrl = "http://media.example/clip/sample.mp4";
            VideoSimpleItem simpleItem = new VideoSimpleItem();
            simpleItem.post_id = postId;
            simpleItem.video_url = videoUrl;
            VideoDetailBean.Builder builder = new VideoDetailBean.Builder();
            builder.postId = postId;
            builder.videoUrl = videoUrl;
            builder.detailType = VideoDetailBean.DetailType.Normal;
            builder.item = simpleItem;
            VideoDetailBean bean = builder.build();

            // The activity is read at click time, so the fragment has to be attached when the
            // entry is tapped.
            VideoDetailNavigator.open(that.getActivity(), null, bean);

            return true;
        });
        findPreference("key_force_enter_list_video_page").setOnPreferenceClickListener(preference -> {
            // Type 19 is passed here, to the puller below and in the bean, so all three use the
            // same type.
            VideoDataSource.getInstanceByType(19);
            long postId = Long.valueOf("6775772593624287587");
            String videoUrl = "http://media.example/clip/sample.mp4";

            VideoDetailBean.Builder builder = new VideoDetailBean.Builder();
            builder.postId = postId;
            builder.videoUrl = videoUrl;
            builder.type = 19;
            VideoDetailBean videoDetailBean = builder.build();

            VideoPuller.getPullerByType(19);
            VideoDetailNavigator.open(that.getActivity(), null, videoDetailBean);

            return true;
        });

        // The title shows the id read at creation; a click copies the id read again at that
        // moment.
        findPreference("key_copy_video_device_id").setTitle("短视频模块设备ID: " + DeviceIdHelper.getDeviceId());
        findPreference("key_copy_video_device_id").setOnPreferenceClickListener(preference -> {
            SystemUtil.copyToClipboard(AppContext.getApplicationContext(), DeviceIdHelper.getDeviceId());
            ToastUtils.show("已复制", Toast.LENGTH_SHORT);
            return true;
        });

        findPreference("debug_video_detail_tips").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Each flag goes back to false or zero, so the guides, tips and newbie dialog can
                // appear again.
                VLogPref.INSTANCE.setSlideGuideShown(false);
                VLogPref.INSTANCE.setHasCoinTaskWatchGuideTipsShown(false);
                VLogPref.INSTANCE.setHasCoinTaskSwitchGuideTipsShown(false);
                VLogPref.INSTANCE.setHasEnterWithDrawPage(false);
                VLogPref.INSTANCE.setShowVideoProfileGuide(0);
                VLogPref.INSTANCE.setLastTimeNewBieDialogShown(0L);

                ToastUtils.show("清除成功", Toast.LENGTH_SHORT);
                return true;
            }
        });

        // The detail page's debug panel (the player's figures) shows on entry while this is on.
        SwitchPreference videoDebug = (SwitchPreference) findPreference("video_debug");
        // The switch starts from the stored value rather than the preference's own saved state.
        videoDebug.setChecked(VLogPref.INSTANCE.getVideoDebug());
        videoDebug.setOnPreferenceChangeListener((preference, on) -> {
            // Returning true lets the switch take the new state after the value is stored with
            // mode 4.
            VLogPref.INSTANCE.putValueWithMode("video_debug", on, 4, 0, 1);
            return true;
        });

        findPreference("mock_coin_module_null_task").setOnPreferenceClickListener(preference -> {
            //模拟任务服务端返回空的结果
            VideoCoinModule.InstanceHolder.get().handleServerResponse(null, null);
            // Starts the newbie task with a zero argument and a null one, which pairs with the
            // null server response above.
            NewbieDialogModule.InstanceHolder.get().startTask(0, null);

            return true;
        });
    }
}
