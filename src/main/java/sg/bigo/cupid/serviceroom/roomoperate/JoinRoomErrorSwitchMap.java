/*
 * Builds, once when the class is initialized, a table from join-room error codes to the numbers 1
 * to 8. The array has one slot per EJoinRoomErrorCode constant and is indexed by a constant's
 * ordinal(), so a lookup with PL_LIVING_NO_AUTH gives 3.
 */
package sg.bigo.cupid.serviceroom.roomoperate;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode;

public final class JoinRoomErrorSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode;

    static {
        AppMethodBeat.i(43056);
        // Constants not listed below keep Java's default 0, so a lookup for them matches none of
        // the numbers 1 to 8.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode = new int[EJoinRoomErrorCode.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.PL_LIVING_SUCCESS.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.PL_LIVING_BE_KICKED.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.PL_LIVING_NO_AUTH.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.PL_LIVING_NO_LIVING_INFO.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.CPDJoinRoomLocalErrorOwnerIsLeaving.ordinal()] = 5;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.PL_LIVING_ROOMNAME_INVALID.ordinal()] = 6;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.PL_LIVING_ROOM_CREAT_LEVEL_NOT_ENOUGH.ordinal()] = 7;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.PL_LIVING_OWNER_BE_BAN.ordinal()] = 8;
        AppMethodBeat.o(43056);
    }
}
