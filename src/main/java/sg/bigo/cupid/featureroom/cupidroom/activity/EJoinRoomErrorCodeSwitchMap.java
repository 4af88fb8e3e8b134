/*
 * Turns three EJoinRoomErrorCode constants into switch cases 1 to 3 through an ordinal-indexed
 * table built once at class initialization.
 */
package sg.bigo.cupid.featureroom.cupidroom.activity;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode;

/**
 * Maps {@link EJoinRoomErrorCode} ordinals to switch case indices.
 */
@kotlin.Metadata(mv = {1, 1, 15})
public final class EJoinRoomErrorCodeSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode;

    static {
        AppMethodBeat.i(37739);
        // Only these three codes get cases; any other join error code maps to 0 and so takes the
        // switch's default handling.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode = new int[EJoinRoomErrorCode.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.PL_LIVING_NO_LIVING_INFO.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.PL_LIVING_NO_AUTH.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$EJoinRoomErrorCode[EJoinRoomErrorCode.CPDJoinRoomLocalErrorOwnerIsLeaving.ordinal()] = 3;
        AppMethodBeat.o(37739);
    }
}
