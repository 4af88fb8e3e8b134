/*
 * Builds, when the class is initialized, a table from room manager sub-operation ordinals to case
 * numbers 1 to 8. It uses the ERoomManagerOp enum of this same package, which is why no import is
 * needed.
 */
package sg.bigo.cupid.serviceroom.roommember;

import com.tencent.matrix.trace.core.AppMethodBeat;

/* Maps ERoomManagerOp ordinals to the branch indexes of a switch over the operation. */
public final class RoomMemberManagerOpMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroom$roommember$ERoomManagerOp;

    static {
        // Trace entry, matched by the exit call with the same id.
        AppMethodBeat.i(42942);
        // The array length follows values().length, so adding a constant grows the table; the new
        // slot stays 0 until it is given a number here.
        $SwitchMap$sg$bigo$cupid$serviceroom$roommember$ERoomManagerOp = new int[ERoomManagerOp.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroom$roommember$ERoomManagerOp[ERoomManagerOp.UNKNOW.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroom$roommember$ERoomManagerOp[ERoomManagerOp.SUBOP_BEGIN.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroom$roommember$ERoomManagerOp[ERoomManagerOp.SUBOP_OWNER.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroom$roommember$ERoomManagerOp[ERoomManagerOp.SUBOP_ADMIN.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroom$roommember$ERoomManagerOp[ERoomManagerOp.SUBOP_INSUFFICIENT_BALANCE.ordinal()] = 5;
        $SwitchMap$sg$bigo$cupid$serviceroom$roommember$ERoomManagerOp[ERoomManagerOp.SUBOP_CONSUME_BLOCK.ordinal()] = 6;
        $SwitchMap$sg$bigo$cupid$serviceroom$roommember$ERoomManagerOp[ERoomManagerOp.SUBOP_NO_SCERETE_PERMISSION.ordinal()] = 7;
        $SwitchMap$sg$bigo$cupid$serviceroom$roommember$ERoomManagerOp[ERoomManagerOp.SUBOP_SCERETE_PING_TIMEOUT.ordinal()] = 8;
        AppMethodBeat.o(42942);
    }
}
