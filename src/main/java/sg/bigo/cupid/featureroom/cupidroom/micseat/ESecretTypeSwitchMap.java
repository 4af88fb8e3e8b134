/*
 * Builds two ordinal-indexed tables for ESecretType at class initialization, one per when
 * expression that switches on it; both give NORMAL_ROOM 1 and SECRET_ROOM 2.
 */
package sg.bigo.cupid.featureroom.cupidroom.micseat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType;

// Maps ESecretType ordinals to branch indices of when expressions.
public final class ESecretTypeSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$;

    static {
        AppMethodBeat.i(39123);
        // Sized from values().length; a constant other than these two would read 0 and match no
        // numbered branch.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.SECRET_ROOM.ordinal()] = 2;
        // A separate array, because each when reads only its own table; renumbering one leaves the
        // other unchanged.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$ = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$[ESecretType.NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$[ESecretType.SECRET_ROOM.ordinal()] = 2;
        AppMethodBeat.o(39123);
    }
}
