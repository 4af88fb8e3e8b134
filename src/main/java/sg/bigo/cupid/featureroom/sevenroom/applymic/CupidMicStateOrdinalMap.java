/*
 * Builds two differently numbered CupidMicState tables at class initialization, one per when
 * expression, so a branch number only has meaning within its own table.
 */
package sg.bigo.cupid.featureroom.sevenroom.applymic;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.featureroom.cupidroom.applymic.CupidMicState;

// Maps CupidMicState ordinals to branch indices of when expressions.
public final class CupidMicStateOrdinalMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState;
    public static final int[] $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState$;

    static {
        AppMethodBeat.i(39570);
        // Only CAN_APPLY and HAD_APPLY are set here; HAD_ON_SEAT and SHOW_APPLY_LST read 0 and
        // match neither numbered branch.
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState = new int[CupidMicState.values().length];
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState[CupidMicState.CAN_APPLY.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState[CupidMicState.HAD_APPLY.ordinal()] = 2;
        // Numbered in another order: HAD_APPLY is 1 and CAN_APPLY 2, so looking up CAN_APPLY gives
        // 1 in the first table but 2 here.
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState$ = new int[CupidMicState.values().length];
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState$[CupidMicState.HAD_APPLY.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState$[CupidMicState.CAN_APPLY.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$CupidMicState$[CupidMicState.HAD_ON_SEAT.ordinal()] = 3;
        AppMethodBeat.o(39570);
    }
}
