/*
 * Prepares two independent lookup arrays when the class is initialized, one for room state and one
 * for room secrecy type. Each is indexed by its own enum's ordinal and holds a case number. Both
 * are filled inside one traced initializer, so both are ready as soon as either field is first
 * read.
 */
package sg.bigo.cupid.serviceroom.roominfo;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomStateType;
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType;

/* Maps ERoomStateType and ESecretType ordinals to the branch indexes of switches over them. */
public final class RoomInfoStateSecretMap {
    /**
     * Maps room state ordinals to 1 through 5; any state not listed reads 0.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomStateType;
    /**
     * Maps SECRET_ROOM to 1 and NORMAL_ROOM to 2, the reverse of the order RoomMemberSecretTypeMap
     * uses.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType;

    static {
        AppMethodBeat.i(42823);
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomStateType = new int[ERoomStateType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomStateType[ERoomStateType.ONFOREGROUND.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomStateType[ERoomStateType.ONBACKGROUND.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomStateType[ERoomStateType.UNKNOW.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomStateType[ERoomStateType.NORMAL_STOP.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomStateType[ERoomStateType.BE_BANNED_STOP.ordinal()] = 5;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType = new int[ESecretType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.SECRET_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.NORMAL_ROOM.ordinal()] = 2;
        AppMethodBeat.o(42823);
    }
}
