/*
 * Translates EInRoomStatus constants to switch case numbers through an array indexed by each
 * constant's ordinal.
 */
package sg.bigo.cupid.featurecontactinfo.widget;

import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomStatus;

/**
 * Ordinal lookup table used when switching over {@link EInRoomStatus}.
 */
public final class InRoomStatusMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus;

    static {
        // The array is sized to the enum's constant count, so every ordinal is a valid index.
        // Constants not assigned below keep Java's default 0, which matches no case.
        // IN_NORMAL_ROOM gives 1, and so on up to IN_VOICE_ROOM, which gives 4.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus = new int[EInRoomStatus.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus[EInRoomStatus.IN_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus[EInRoomStatus.IN_EXCLUSIVE_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus[EInRoomStatus.IN_SEVEN_ROOM.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus[EInRoomStatus.IN_VOICE_ROOM.ordinal()] = 4;
    }
}
