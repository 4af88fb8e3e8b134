package sg.bigo.cupid.featurelikeelite.ui.coin.module.video;

import sg.bigo.cupid.featurelikeelite.proto.b.CompleteTreasureTaskRes;

/**
 * Hears the video coin task of VideoCoinModule: started, completed with the server's answer, or
 * none to run.
 */
public interface VideoCoinTaskListener {
    void onTaskStarted();

    void onTaskCompleted(CompleteTreasureTaskRes res);

    void onTaskEmpty();

    /** Whether this listener is the video page's own coin (told once per completion). */
    boolean isForVideoCoin();
}
