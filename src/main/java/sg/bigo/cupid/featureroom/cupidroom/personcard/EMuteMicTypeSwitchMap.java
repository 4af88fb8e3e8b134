/*
 * Gives the two PersonCardViewModel.EMuteMicType constants branch numbers at class initialization:
 * MUTE_MIC becomes 1 and UNMUTE_MIC 2, looked up through the constant's ordinal.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard;

import com.tencent.matrix.trace.core.AppMethodBeat;

// Maps EMuteMicType ordinals to branch indices of a when expression.
public final class EMuteMicTypeSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$personcard$PersonCardViewModel$EMuteMicType;

    static {
        AppMethodBeat.i(39314);
        // The array length tracks values().length, so any later constant reads 0 instead of
        // indexing out of range.
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$personcard$PersonCardViewModel$EMuteMicType = new int[PersonCardViewModel.EMuteMicType.values().length];
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$personcard$PersonCardViewModel$EMuteMicType[PersonCardViewModel.EMuteMicType.MUTE_MIC.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$personcard$PersonCardViewModel$EMuteMicType[PersonCardViewModel.EMuteMicType.UNMUTE_MIC.ordinal()] = 2;
        AppMethodBeat.o(39314);
    }
}
