/*
 * Holds the same Role-to-branch table as RoleOrdinalMap, built separately at class initialization;
 * a when that reads it relies only on the values 1 to 3 set here.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate;

import com.tencent.matrix.trace.core.AppMethodBeat;

// Maps Role ordinals to branch indices of a when expression.
public final class RoleSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$gamestate$Role;

    static {
        // The i and o calls share one id and bracket the whole initializer, so keep them first and
        // last.
        AppMethodBeat.i(38984);
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$gamestate$Role = new int[Role.values().length];
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$gamestate$Role[Role.OWNER.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$gamestate$Role[Role.GUEST.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$gamestate$Role[Role.VIEWER.ordinal()] = 3;
        AppMethodBeat.o(38984);
    }
}
