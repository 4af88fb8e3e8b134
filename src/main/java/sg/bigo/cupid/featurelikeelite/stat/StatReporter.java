package sg.bigo.cupid.featurelikeelite.stat;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.statis.likeelite.LikeeLiteStatReport;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

/**
 * Sends one of the short-video events with the post and its poster it is about (either may be
 * null).
 */
public final class StatReporter {
    private StatReporter() {
    }

    public static void report(LikeeLiteStatReport report, String postId, String posterUid) {
        Map<String, String> map = new HashMap<>();
        map.put("Action", String.valueOf(report.getAction()));
        if (postId != null) {
            map.put("post_id", postId);
        }
        if (posterUid != null) {
            map.put("poster_uid", posterUid);
        }
        BLiveStatisSDK.instance().reportGeneralEventDefer(LikeeLiteStatReport.EVENT_ID, map);
    }
}
