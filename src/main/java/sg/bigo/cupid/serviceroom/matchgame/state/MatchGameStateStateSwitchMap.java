/*
 * Holds the same EMatchGameState numbering as MatchGameStateSwitchMap, from 1 for UNKNOW to 7 for
 * HAND_SUCCESS, built once when the class loads; states that are not listed read 0.
 */
package sg.bigo.cupid.serviceroom.matchgame.state;

import com.tencent.matrix.trace.core.AppMethodBeat;


import sg.bigo.cupid.serviceroom.matchgame.proto.EMatchGameState;

public final class MatchGameStateStateSwitchMap {
    public static final int[] matchGameStateMap;

    static {
        AppMethodBeat.i(42215);
        // Indexed by ordinal; for example, RATING yields 4 and MATCHING yields 5.
        int[] iArr = new int[EMatchGameState.values().length];
        iArr[EMatchGameState.UNKNOW.ordinal()] = 1;
        iArr[EMatchGameState.IDLE.ordinal()] = 2;
        iArr[EMatchGameState.HEART_BEAT.ordinal()] = 3;
        iArr[EMatchGameState.RATING.ordinal()] = 4;
        iArr[EMatchGameState.MATCHING.ordinal()] = 5;
        iArr[EMatchGameState.HANDING.ordinal()] = 6;
        iArr[EMatchGameState.HAND_SUCCESS.ordinal()] = 7;
        matchGameStateMap = iArr;
        AppMethodBeat.o(42215);
    }
}
