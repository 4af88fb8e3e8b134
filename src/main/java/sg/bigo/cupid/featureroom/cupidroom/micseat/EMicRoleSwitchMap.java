/*
 * Sets up, at class initialization, the EMicRole branch table: BROADCAST, MAN and GRIL map to 1, 2
 * and 3, indexed by ordinal so a lookup of MAN yields 2 wherever MAN sits in the enum.
 */
package sg.bigo.cupid.featureroom.cupidroom.micseat;

import com.tencent.matrix.trace.core.AppMethodBeat;

// Maps EMicRole ordinals to branch indices of a when expression.
public final class EMicRoleSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$micseat$EMicRole;

    static {
        AppMethodBeat.i(39192);
        // Unlisted constants read 0.
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$micseat$EMicRole = new int[EMicRole.values().length];
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$micseat$EMicRole[EMicRole.BROADCAST.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$micseat$EMicRole[EMicRole.MAN.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$micseat$EMicRole[EMicRole.GRIL.ordinal()] = 3;
        AppMethodBeat.o(39192);
    }
}
