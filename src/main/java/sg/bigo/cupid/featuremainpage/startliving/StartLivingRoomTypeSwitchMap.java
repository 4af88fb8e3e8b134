/*
 * Keeps two separate ERoomType ordinal tables, filled once in the static initializer, each
 * numbering only the room types that its own switch handles.
 */
package sg.bigo.cupid.featuremainpage.startliving;

import com.tencent.matrix.trace.core.AppMethodBeat;

import kotlin.Metadata;

import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType;

/**
 * Maps {@link ERoomType} ordinals to switch case indices.
 */
@Metadata(mv = {1, 1, 15})
public final class StartLivingRoomTypeSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType$;

    static {
        AppMethodBeat.i(37322);
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType = new int[ERoomType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType[ERoomType.CUPID_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType[ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType[ERoomType.VOICE_ROOM_TYPE.ordinal()] = 3;
        // The second table leaves out CUPID_NORMAL_SEVEN_ROOM_TYPE, so VOICE_ROOM_TYPE is 2 here
        // but 3 in the first table; a case number means something only within its own table, and
        // the seven-room type reads 0 here.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType$ = new int[ERoomType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType$[ERoomType.CUPID_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType$[ERoomType.VOICE_ROOM_TYPE.ordinal()] = 2;
        AppMethodBeat.o(37322);
    }
}
