/*
 * Creates three separate ordinal-indexed ESecretType tables at class initialization, one for each
 * when expression that reads them, and all three give NORMAL_ROOM 1 and SECRET_ROOM 2.
 */
package sg.bigo.cupid.featureroom.cupidroom.micseat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType;

// Maps ESecretType ordinals to branch indices of when expressions.
public final class SecretTypeOrdinalMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$$;

    static {
        AppMethodBeat.i(39198);
        // The table lengths follow values().length, so adding an enum constant cannot push an
        // index out of range; the new constant just reads 0.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.SECRET_ROOM.ordinal()] = 2;
        // Assigned independently of the first table, so a when bound to this one keeps its numbers
        // even if the others change.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$ = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$[ESecretType.NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$[ESecretType.SECRET_ROOM.ordinal()] = 2;
        // Same mapping again: a lookup of SECRET_ROOM here returns 2, as in the two tables above.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$$ = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$$[ESecretType.NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$$[ESecretType.SECRET_ROOM.ordinal()] = 2;
        AppMethodBeat.o(39198);
    }
}
