/*
 * Maps each RecommendLikeStatus constant, by its ordinal, to a small case number so a switch can
 * branch on an int: ILike gives 1, LikeI gives 2, and any other constant stays 0.
 */
package sg.bigo.cupid.featurecontactinfo;

import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus;

/**
 * Ordinal lookup table used when switching over {@link RecommendLikeStatus}.
 */
public final class RecommendLikeStatusMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus;

    static {
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus = new int[RecommendLikeStatus.values().length];
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus[RecommendLikeStatus.ILike.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus[RecommendLikeStatus.LikeI.ordinal()] = 2;
    }
}
