/*
 * Fills, at class initialization, an ordinal-indexed table giving OWNER, GUEST and VIEWER the
 * branch numbers 1, 2 and 3 for a when over Role.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate;

import com.tencent.matrix.trace.core.AppMethodBeat;

// Maps Role ordinals to branch indices of a when expression.
public final class RoleOrdinalMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$gamestate$Role;

    static {
        AppMethodBeat.i(39041);
        // Any Role constant beyond these three would read 0, the array default, and match none of
        // the numbered branches.
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$gamestate$Role = new int[Role.values().length];
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$gamestate$Role[Role.OWNER.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$gamestate$Role[Role.GUEST.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$gamestate$Role[Role.VIEWER.ordinal()] = 3;
        AppMethodBeat.o(39041);
    }
}
