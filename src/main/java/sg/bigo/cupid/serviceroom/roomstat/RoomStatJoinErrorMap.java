/*
 * Builds a separate ordinal-indexed table for the local join-room error codes, giving
 * CPDJoinRoomLocalErrorArgumentInvalid through CPDJoinRoomLocalErrorSetSecretType the numbers 1 to
 * 8 in listed order. It uses the same enum as JoinRoomErrorSwitchMap but not the same numbers.
 */
package sg.bigo.cupid.serviceroom.roomstat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode;

public final class RoomStatJoinErrorMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode;

    static {
        AppMethodBeat.i(43286);
        // Unlisted constants read 0 here. For example, CPDJoinRoomLocalErrorOwnerIsLeaving gives 5
        // in JoinRoomErrorSwitchMap but 0 in this table, while 5 here stands for
        // CPDJoinRoomLocalErrorBusinessRequest.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode = new int[EJoinRoomErrorCode.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.CPDJoinRoomLocalErrorArgumentInvalid.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.CPDJoinRoomLocalErrorRoomMismatch.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.CPDJoinRoomLocalErrorGotMediaUid.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.CPDJoinRoomLocalErrorBusinessTimeOut.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.CPDJoinRoomLocalErrorBusinessRequest.ordinal()] = 5;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.CPDJoinRoomLocalErrorBusinessResponse.ordinal()] = 6;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.CPDJoinRoomLocalErrorJoinMedia.ordinal()] = 7;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.CPDJoinRoomLocalErrorSetSecretType.ordinal()] = 8;
        AppMethodBeat.o(43286);
    }
}
