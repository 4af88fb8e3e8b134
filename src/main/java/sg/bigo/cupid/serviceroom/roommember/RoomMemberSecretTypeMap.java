/*
 * Fills two separate arrays with identical contents, NORMAL_ROOM to 1 and SECRET_ROOM to 2, each
 * indexed by ESecretType ordinal. Because the two are kept separate, changing the numbering of one
 * leaves the other intact.
 */
package sg.bigo.cupid.serviceroom.roommember;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType;

/* Maps ESecretType ordinals to the branch indexes of two separate switches over the room type. */
public final class RoomMemberSecretTypeMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType;
    /**
     * Same name plus a trailing dollar sign; this is a distinct field with its own array, not an
     * alias of the one above.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$;

    static {
        // The trace calls bracket both fills.
        AppMethodBeat.i(42980);
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.SECRET_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$ = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$[ESecretType.NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$[ESecretType.SECRET_ROOM.ordinal()] = 2;
        AppMethodBeat.o(42980);
    }
}
