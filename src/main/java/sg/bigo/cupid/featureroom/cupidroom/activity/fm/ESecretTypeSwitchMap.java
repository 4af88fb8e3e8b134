/*
 * Keeps three ESecretType ordinal tables with identical contents, each built once in the static
 * initializer, so that three separate switches can each index by ordinal.
 */
package sg.bigo.cupid.featureroom.cupidroom.activity.fm;

import com.tencent.matrix.trace.core.AppMethodBeat;

import kotlin.Metadata;

import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType;

/**
 * Maps {@link ESecretType} ordinals to switch case indices.
 */
@Metadata(mv = {1, 1, 15})
public final class ESecretTypeSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$$;

    static {
        AppMethodBeat.i(37815);
        // UNKNOW, NORMAL_ROOM and SECRET_ROOM become 1, 2 and 3; a secret type that is not listed
        // keeps 0.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.UNKNOW.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.NORMAL_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.SECRET_ROOM.ordinal()] = 3;
        // Same mapping as the first table but in a distinct array, so changing the cases one
        // switch handles means editing only the table that switch reads.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$ = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$[ESecretType.UNKNOW.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$[ESecretType.NORMAL_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$[ESecretType.SECRET_ROOM.ordinal()] = 3;
        // A third independent copy with the same 1 to 3 numbering; the three are kept in step by
        // hand, since nothing ties them together.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$$ = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$$[ESecretType.UNKNOW.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$$[ESecretType.NORMAL_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType$$[ESecretType.SECRET_ROOM.ordinal()] = 3;
        // The o call with the same id closes the trace opened before the first table, after all
        // three tables are filled.
        AppMethodBeat.o(37815);
    }
}
