/*
 * Holds twelve lookup tables over EMicMuteType, each sized by values().length, indexed by a
 * constant's ordinal() and filled once when the class is initialized. They form four groups of
 * three arrays with equal contents: mute/unmute/open/close, seat lock/unlock, video
 * enable/disable, and owner permission enable/disable. Within a table the listed constants get 1,
 * 2 and so on in listed order, and every other constant reads 0, so a constant from another group
 * matches none of the numbers. The numbers follow the listing order and are not the constants'
 * ordinals.
 */
package sg.bigo.cupid.serviceroom.tobmedia;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType;

public final class MicMuteTypeSwitchMap {
    /**
     * This field and the next two are the mute group: MIC_SEAT_MUTE 1, MIC_SEAT_UNMUTEX 2,
     * MIC_OPEN 3, MIC_CLOSE 4.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$;
    /**
     * This field and the next two are the seat lock group: MIC_SEAT_LOCK 1, MIC_SEAT_UNLOCK 2.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$;
    /**
     * This field and the next two are the video group: MIC_VIDEO_ENABLE 1, MIC_VIDEO_DISABLE 2.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$;
    /**
     * This field and the last two are the owner permission group: MIC_OWNER_PERMISSION_ENABLE 1,
     * MIC_OWNER_PERMISSION_DISABLE 2.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$$$;

    static {
        AppMethodBeat.i(43430);
        // Each table is a new array, so the three equal tables in a group are separate objects,
        // and a write to one is not seen through another.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType = new int[EMicMuteType.values().length];
        // Worked lookup: MIC_OPEN in this table gives 3, while MIC_SEAT_LOCK, which is not listed
        // here, gives 0.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType[EMicMuteType.MIC_SEAT_MUTE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType[EMicMuteType.MIC_SEAT_UNMUTEX.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType[EMicMuteType.MIC_OPEN.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType[EMicMuteType.MIC_CLOSE.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$ = new int[EMicMuteType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$[EMicMuteType.MIC_SEAT_MUTE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$[EMicMuteType.MIC_SEAT_UNMUTEX.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$[EMicMuteType.MIC_OPEN.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$[EMicMuteType.MIC_CLOSE.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$ = new int[EMicMuteType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$[EMicMuteType.MIC_SEAT_MUTE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$[EMicMuteType.MIC_SEAT_UNMUTEX.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$[EMicMuteType.MIC_OPEN.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$[EMicMuteType.MIC_CLOSE.ordinal()] = 4;
        // A lock-group table holds only two nonzero slots; for instance, MIC_SEAT_UNLOCK reads 2
        // and MIC_CLOSE reads 0.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$ = new int[EMicMuteType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$[EMicMuteType.MIC_SEAT_LOCK.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$[EMicMuteType.MIC_SEAT_UNLOCK.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$ = new int[EMicMuteType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$[EMicMuteType.MIC_SEAT_LOCK.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$[EMicMuteType.MIC_SEAT_UNLOCK.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$ = new int[EMicMuteType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$[EMicMuteType.MIC_SEAT_LOCK.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$[EMicMuteType.MIC_SEAT_UNLOCK.ordinal()] = 2;
        // The video tables follow the same pattern, so MIC_VIDEO_DISABLE reads 2 in each of the
        // three.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$ = new int[EMicMuteType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$[EMicMuteType.MIC_VIDEO_ENABLE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$[EMicMuteType.MIC_VIDEO_DISABLE.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$ = new int[EMicMuteType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$[EMicMuteType.MIC_VIDEO_ENABLE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$[EMicMuteType.MIC_VIDEO_DISABLE.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$ = new int[EMicMuteType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$[EMicMuteType.MIC_VIDEO_ENABLE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$[EMicMuteType.MIC_VIDEO_DISABLE.ordinal()] = 2;
        // In each owner permission table, MIC_OWNER_PERMISSION_ENABLE reads 1 and
        // MIC_OWNER_PERMISSION_DISABLE reads 2, and every mute, lock and video constant reads 0.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$ = new int[EMicMuteType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$[EMicMuteType.MIC_OWNER_PERMISSION_ENABLE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$[EMicMuteType.MIC_OWNER_PERMISSION_DISABLE.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$$ = new int[EMicMuteType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$$[EMicMuteType.MIC_OWNER_PERMISSION_ENABLE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$$[EMicMuteType.MIC_OWNER_PERMISSION_DISABLE.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$$$ = new int[EMicMuteType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$$$[EMicMuteType.MIC_OWNER_PERMISSION_ENABLE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$EMicMuteType$$$$$$$$$$$[EMicMuteType.MIC_OWNER_PERMISSION_DISABLE.ordinal()] = 2;
        // Pairs with the entry call of the same id at the top of this block.
        AppMethodBeat.o(43430);
    }
}
