/*
 * Fills, when the class initializes, a table numbering five OnLineUserStatus constants 1 to 5 by
 * ordinal, for a when that branches on a user's status.
 */
package sg.bigo.cupid.featureroom.cupidroom.onlinelist;

import com.tencent.matrix.trace.core.AppMethodBeat;

// Maps OnLineUserStatus ordinals to branch indices of a when expression.
public final class OnLineUserStatusSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$onlinelist$OnLineUserStatus;

    static {
        AppMethodBeat.i(39254);
        // One slot per constant; a status not set below keeps 0 and reaches no numbered branch, so
        // a new status needs an entry here to get its own branch.
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$onlinelist$OnLineUserStatus = new int[OnLineUserStatus.values().length];
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$onlinelist$OnLineUserStatus[OnLineUserStatus.OWNER.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$onlinelist$OnLineUserStatus[OnLineUserStatus.NORMAL_IN_AUDIENCE.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$onlinelist$OnLineUserStatus[OnLineUserStatus.ON_MIC.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$onlinelist$OnLineUserStatus[OnLineUserStatus.APPLY_MIC.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$onlinelist$OnLineUserStatus[OnLineUserStatus.INVITE_MIC.ordinal()] = 5;
        AppMethodBeat.o(39254);
    }
}
