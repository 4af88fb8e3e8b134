package sg.bigo.cupid.featurelikeelite.proto.puller;

import java.util.List;

import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;
import sg.bigo.cupid.featurelikeelite.utils.DebugFixturesKt;

/**
 * The developer page's puller (type 19): it serves the fixed sample videos of DebugFixtures, without
 * the server.
 */
public final class DebugPuller extends SimpleVideoPuller<VideoSimpleItem> {

    DebugPuller() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void loadMore() {
    }

    @Override
    protected void doLoad(boolean isReload, OnVideoPullResultListener callback) {
        List<VideoSimpleItem> items = new java.util.ArrayList<>(DebugFixturesKt.getVideoSimpleItemsForDebug());
        filterItems(isReload, items);
        replaceItems(items, isReload);
        completeLoadByResult(callback, isReload, items.size());
    }
}
