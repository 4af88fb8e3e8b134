/*
 * Builds a lookup table that turns each SearchActivity.ErrorCode constant's ordinal into a fixed
 * case number, so switch statements can branch on small stable integers.
 */
package sg.bigo.cupid.featuresearch;

import com.tencent.matrix.trace.core.AppMethodBeat;

import kotlin.Metadata;

/**
 * Ordinal lookup table for switches over {@link SearchActivity.ErrorCode}.
 */
@Metadata(mv = {1, 1, 15})
public final class SearchErrorCodeSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featuresearch$SearchActivity$ErrorCode;

    static {
        AppMethodBeat.i(36658);
        // Sized by values().length so every ordinal is a valid index; constants not assigned below
        // keep 0, which matches no case, while NORMAL gets 1, NET_WORK_ERROR 2 and EMPTY 3.
        $SwitchMap$sg$bigo$cupid$featuresearch$SearchActivity$ErrorCode = new int[SearchActivity.ErrorCode.values().length];
        $SwitchMap$sg$bigo$cupid$featuresearch$SearchActivity$ErrorCode[SearchActivity.ErrorCode.NORMAL.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featuresearch$SearchActivity$ErrorCode[SearchActivity.ErrorCode.NET_WORK_ERROR.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$featuresearch$SearchActivity$ErrorCode[SearchActivity.ErrorCode.EMPTY.ordinal()] = 3;
        AppMethodBeat.o(36658);
    }
}
