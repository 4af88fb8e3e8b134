/*
 * Holds a lookup table, filled once when the class loads, that turns an EInRoomStatus into a small
 * branch number for a switch.
 */
package sg.bigo.cupid.featureim.widget;

import com.tencent.matrix.trace.core.AppMethodBeat;

import kotlin.Metadata;

import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomStatus;

// Maps EInRoomStatus ordinals to the branch indices of a when expression.
@Metadata(mv = {1, 1, 15})
public final class RoomStatusSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus;

    static {
        AppMethodBeat.i(40892);
        // Sizing the array by values().length covers every constant, and any status not set below
        // keeps Java's default of 0.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus = new int[EInRoomStatus.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus[EInRoomStatus.IN_NORMAL_ROOM.ordinal()] = 1;
        // For example, IN_EXCLUSIVE_ROOM looks up its own ordinal and reads 2, whatever position
        // it holds in the enum.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus[EInRoomStatus.IN_EXCLUSIVE_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus[EInRoomStatus.IN_SEVEN_ROOM.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus[EInRoomStatus.IN_VOICE_ROOM.ordinal()] = 4;
        AppMethodBeat.o(40892);
    }
}
