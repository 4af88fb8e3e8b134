/*
 * Fills, at class initialization, an ordinal-indexed table numbering CAN_APPLY, HAD_APPLY,
 * HAD_ON_SEAT and SHOW_APPLY_LST 1 to 4 for one when expression.
 */
package sg.bigo.cupid.featureroom.sevenroom.applymic;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.featureroom.cupidroom.applymic.CupidMicState;

// Maps CupidMicState ordinals to branch indices of a when expression.
public final class CupidMicStateSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState;

    static {
        AppMethodBeat.i(39550);
        // Sized by values().length; this table covers SHOW_APPLY_LST, which
        // CupidMicStateOrdinalMap leaves at 0, so the two tables are not interchangeable.
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState = new int[CupidMicState.values().length];
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState[CupidMicState.CAN_APPLY.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState[CupidMicState.HAD_APPLY.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState[CupidMicState.HAD_ON_SEAT.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState[CupidMicState.SHOW_APPLY_LST.ordinal()] = 4;
        AppMethodBeat.o(39550);
    }
}
