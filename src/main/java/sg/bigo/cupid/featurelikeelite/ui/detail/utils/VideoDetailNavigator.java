/*
 * Opens VideoDetailActivity for a tapped video. It builds a VideoDataSource according to the
 * bean's entry kind, copies statistics and list-position extras from the bean into the Intent, and
 * records the click with PlayerStatHelper. It then queues a player preload of the video URL and
 * starts the activity, with a scale-up animation from the source view when possible. Finally it
 * restarts the VideoPlayStat timer, from which markApiCalled measures the time between this click
 * and the first player call.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoDataSource;
import sg.bigo.cupid.featurelikeelite.sdkvideoplayer.PlaybackManager;
import sg.bigo.cupid.featurelikeelite.stat.download.PlayerStatHelper;
import sg.bigo.cupid.featurelikeelite.ui.detail.view.VideoDetailActivity;
import sg.bigo.cupid.servicelikeeliteapi.LikeeLiteService;
import sg.bigo.mobile.android.factory.ServiceLocator;

/**
 * 负责路由跳转
 * 点击的入口，点击起始设置埋点
 *
 */
public final class VideoDetailNavigator {

    /**
     * 统一启动入口
     */
    public static void open(Context context, View source, VideoDetailBean bean) {
        // The service is initialised before any data source or player work below.
        ServiceLocator.getInstance(LikeeLiteService.class).init();
        long itemId = bean.f;
        int key = bean.g;
        String videoPath = bean.h;
        // Remains null for entry kinds other than the three cases below, and for Normal when no
        // item is given; in those cases key keeps bean.g.
        VideoDataSource videoDataSource = null;

        VideoSimpleItem item = bean.s;
        Intent intent = new Intent(context, VideoDetailActivity.class);
        if (bean.v != null) {
            intent.putExtras(bean.v);
        }
        //init source
        switch (bean.a) {
            case Normal:
                if (item != null) {
                    // Each case creates a fresh source under a new id from nextId(), with 99 as
                    // the second argument, seeded with just this one video.
                    videoDataSource = VideoDataSource.getOrCreate(VideoDataSource.nextId(), 99);
                    videoDataSource.addItem(item);
                    itemId = item.post_id;
                    videoPath = item.video_url;
                }
                break;

            // 直接传递一条完整数据
            case Bell:
                videoDataSource = VideoDataSource.getOrCreate(VideoDataSource.nextId(), 99);
                // Bean.r is read without a null check, so a Bell entry requires it to be set.
                videoDataSource.addPost(bean.r);
                itemId = bean.r.post_id;
                videoPath = bean.r.video_url;
                break;

            //传 post id 进入
            case BellWithPostId:
                videoDataSource = VideoDataSource.getOrCreate(VideoDataSource.nextId(), 99);
                // Only the post id is added here. itemId and videoPath keep the bean's values, so
                // the preload below runs only when bean.h is non-empty.
                videoDataSource.addByPostId(itemId);
                break;

        }

        if (videoDataSource != null) {
            // When a source was built, its key replaces bean.g and is sent as key_from.
            key = videoDataSource.key;
        }

        //通用埋点
        intent.putExtra("entrance_type", bean.l);
        intent.putExtra("entrance_child_type", bean.m);

        intent.putExtra("push_type", bean.q);

        if (!TextUtils.isEmpty(bean.k)) {
            intent.putExtra("key_parent_page", bean.k);
        }
        if (!TextUtils.isEmpty(bean.i)) {
            intent.putExtra("key_country", bean.i);
        }

        if (bean.j) {
            intent.putExtra("music_from_record", true);
        }

        // A zero bean.l falls back to a type mapped from the tab in bean.b; e.g. l=0 uses
        // mapType(b), while l=3 stays 3. Only the click stat uses this value; the entrance_type
        // extra keeps the raw bean.l.
        int nonZeroEntranceType = bean.l == 0 ? PlayerStatHelper.mapType(bean.b) : bean.l;
        PlayerStatHelper.getInstance().markVideoStartClick(nonZeroEntranceType, itemId);
        if (!TextUtils.isEmpty(videoPath)) {
            preload(videoPath);
        }
        intent.putExtra("key_from_which_tab", bean.b);
        intent.putExtra("key_from_position", bean.c);
        intent.putExtra("key_position_in_list", bean.d);

        intent.putExtra("key_from_index", bean.e);

        intent.putExtra("key_from", key);
        // This sends itemId, which the Normal and Bell cases replace with the item's post_id.
        intent.putExtra("key_init_post_id", itemId);
        // TextUtils.isEmpty covers null too, so the extra is always a non-null String.
        intent.putExtra("key_video_url", TextUtils.isEmpty(videoPath) ? "" : videoPath);

        // Sent only when positive, so for a value of 0 or less the extra is absent.
        if (bean.n > 0) {
            intent.putExtra("entrance_comment_id", bean.n);
        }

        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK; without it, Android throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            // The scale-up animation grows from the full bounds of source, from offset 0,0 to its
            // width and height. It needs both an Activity and a source view. If building the
            // options throws, or the bundle is null, the plain start is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && source != null && context instanceof Activity) {
                Bundle bundle = null;
                try {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(source, 0, 0, source.getWidth(), source.getHeight());
                    bundle = options.toBundle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bundle != null) {
                    ActivityCompat.startActivity(context, intent, bundle);
                } else {
                    context.startActivity(intent);
                }
            } else {
                context.startActivity(intent);
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        //开始统计本次播放耗时
        VideoPlayStat.INSTANCE.start();
    }

    private static void preload(String videoUrl) {
        // Posted at the front of the other handler's queue so the player prepare runs ahead of
        // work already queued there, alongside the activity launch.
        HandlerThreads.getOtherHandler().postAtFrontOfQueue(() -> play(videoUrl));
    }

    private static void play(String videoUrl) {
        // Runs on the other handler's thread, not on the thread that called open.
        PlaybackManager.getInstance().prepare(videoUrl, null, true);
    }

}
