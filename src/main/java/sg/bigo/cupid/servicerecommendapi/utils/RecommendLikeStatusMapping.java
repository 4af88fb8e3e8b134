/*
 * Builds a lookup table once, when the class loads, indexed by RecommendLikeStatus ordinal: NONE
 * maps to 1, ILike to 2 and LikeI to 3.
 */
package sg.bigo.cupid.servicerecommendapi.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus;

public final class RecommendLikeStatusMapping {
    // Maps RecommendLikeStatus ordinals to switch case indices.
    public static final int[] $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus;

    static {
        AppMethodBeat.i(44888);
        // Sized by values().length so every constant has a slot; any constant not assigned below
        // keeps 0.
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus = new int[RecommendLikeStatus.values().length];
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus[RecommendLikeStatus.NONE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus[RecommendLikeStatus.ILike.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$servicerecommendapi$RecommendLikeStatus[RecommendLikeStatus.LikeI.ordinal()] = 3;
        AppMethodBeat.o(44888);
    }
}
