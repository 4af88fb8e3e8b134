/*
 * Holds the lookup table that a switch on RoomUserStatus uses, mapping each status's ordinal to a
 * case number.
 */
package sg.bigo.cupid.featureroom.cupidroom.inviteroom.roomuser;

import com.tencent.matrix.trace.core.AppMethodBeat;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15})
public final class RoomUserStatusMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$inviteroom$roomuser$RoomUserStatus;

    static {
        AppMethodBeat.i(38784);
        // Sized to the enum so any ordinal is a valid index. ON_MIC, APPLY_MIC, FIRST_APPLY_MIC
        // and INVITE_MIC get 1 to 4; any status not set here stays 0, which matches none of these
        // cases.
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$inviteroom$roomuser$RoomUserStatus = new int[RoomUserStatus.values().length];
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$inviteroom$roomuser$RoomUserStatus[RoomUserStatus.ON_MIC.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$inviteroom$roomuser$RoomUserStatus[RoomUserStatus.APPLY_MIC.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$inviteroom$roomuser$RoomUserStatus[RoomUserStatus.FIRST_APPLY_MIC.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$featureroom$cupidroom$inviteroom$roomuser$RoomUserStatus[RoomUserStatus.INVITE_MIC.ordinal()] = 4;
        AppMethodBeat.o(38784);
    }
}
