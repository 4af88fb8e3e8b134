/*
 * Single-method callback that receives a LikeeLiteStatReport through onReport.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import sg.bigo.cupid.statis.likeelite.LikeeLiteStatReport;

public interface ReportCallback {
    void onReport(LikeeLiteStatReport report);
}
