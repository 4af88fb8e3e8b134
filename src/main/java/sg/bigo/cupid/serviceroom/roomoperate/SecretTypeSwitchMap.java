/*
 * Maps ESecretType to numbers when the class is initialized: SECRET_ROOM's ordinal slot holds 1,
 * NORMAL_ROOM's holds 2, and any other constant's slot holds 0. The table is sized by
 * values().length, so every ordinal is a valid index.
 */
package sg.bigo.cupid.serviceroom.roomoperate;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType;

public final class SecretTypeSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType;

    static {
        AppMethodBeat.i(43175);
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.SECRET_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.NORMAL_ROOM.ordinal()] = 2;
        AppMethodBeat.o(43175);
    }
}
