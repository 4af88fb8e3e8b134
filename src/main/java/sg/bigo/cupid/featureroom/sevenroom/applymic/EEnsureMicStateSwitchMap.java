/*
 * Sets up, once when the class initializes, the EEnsureMicState branch table for a when
 * expression: ENUSRE_MIC maps to 1 and HAD_ENSURE to 2, read through each constant's ordinal.
 */
package sg.bigo.cupid.featureroom.sevenroom.applymic;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.featureroom.cupidroom.applymic.EEnsureMicState;

// Maps EEnsureMicState ordinals to branch indices of a when expression.
public final class EEnsureMicStateSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$EEnsureMicState;

    static {
        AppMethodBeat.i(39588);
        // Any other constant keeps the default 0 and matches neither branch.
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$EEnsureMicState = new int[EEnsureMicState.values().length];
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$EEnsureMicState[EEnsureMicState.ENUSRE_MIC.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$applymic$EEnsureMicState[EEnsureMicState.HAD_ENSURE.ordinal()] = 2;
        AppMethodBeat.o(39588);
    }
}
