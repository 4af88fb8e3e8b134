/*
 * Numbers four ERoomType constants, UNKNOW first, as cases 1 to 4 in a table indexed by ordinal
 * and filled once at class initialization.
 */
package sg.bigo.cupid.featureroom.cupidroom.activity;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType;

/**
 * Maps {@link ERoomType} ordinals to switch case indices.
 */
@kotlin.Metadata(mv = {1, 1, 15})
public final class ActivityRoomTypeSwitchMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType;

    static {
        AppMethodBeat.i(37592);
        // Unlike the start-living tables, UNKNOW gets its own case here, so an unknown room type
        // reaches a numbered branch instead of 0.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType = new int[ERoomType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType[ERoomType.UNKNOW.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType[ERoomType.CUPID_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType[ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType[ERoomType.VOICE_ROOM_TYPE.ordinal()] = 4;
        AppMethodBeat.o(37592);
    }
}
