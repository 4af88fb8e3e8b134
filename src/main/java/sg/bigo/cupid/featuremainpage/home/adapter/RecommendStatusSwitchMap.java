/*
 * Holds two ordinal-to-case tables, one for RecommendLikeStatus and one for RecommendOnlineStatus,
 * both filled once in the static initializer between a single pair of trace calls.
 */
package sg.bigo.cupid.featuremainpage.home.adapter;

import com.tencent.matrix.trace.core.AppMethodBeat;

import kotlin.Metadata;

import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus;
import sg.bigo.cupid.servicerecommendapi.RecommendOnlineStatus;

/**
 * Maps recommend like and online status ordinals to switch case indices.
 */
@Metadata(mv = {1, 1, 15})
public final class RecommendStatusSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus;
    public static final int[] $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendOnlineStatus;

    static {
        AppMethodBeat.i(37111);
        // Only NONE and LikeI get cases, 1 and 2; any other like status the enum may hold maps to
        // 0 and so takes the switch's default path.
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus = new int[RecommendLikeStatus.values().length];
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus[RecommendLikeStatus.NONE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus[RecommendLikeStatus.LikeI.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendOnlineStatus = new int[RecommendOnlineStatus.values().length];
        // Online, RecentOnline and Offline become 1, 2 and 3 in the order of this block, whatever
        // their actual ordinals are.
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendOnlineStatus[RecommendOnlineStatus.Online.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendOnlineStatus[RecommendOnlineStatus.RecentOnline.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendOnlineStatus[RecommendOnlineStatus.Offline.ordinal()] = 3;
        AppMethodBeat.o(37111);
    }
}
