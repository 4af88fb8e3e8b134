/*
 * Builds a set of int lookup tables once, when the class is initialized, that turn enum constants
 * into small case numbers for switch statements. Each table is sized to its enum's constant count
 * and indexed by a constant's ordinal. It holds 1, 2, 3 and so on for the constants a given switch
 * handles, and 0 for every constant it does not list. There is one table for ESecretType, one for
 * ERoomType, fifteen for ERoomTypeIndex and one for RoomCommonStatReport. Callers read a field,
 * index it with the value's ordinal and switch on the number they get.
 */
package sg.bigo.cupid.serviceroomapi.roomstat;

import com.tencent.matrix.trace.core.AppMethodBeat;


import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType;
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType;
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport;

/**
 * Ordinal lookup tables used by switch statements over room type, secret type,
 * room type index and room stat report enums.
 */
public final class LinkdConnection {
    /**
     * Maps ESecretType ordinals to 1 to 3. The final modifier fixes only the array reference, so
     * the contents stay writable, and any write would change which case every reader takes.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType;
    /**
     * Maps ERoomType ordinals to 1 to 4. It has the same shape and the same zero-for-unlisted rule
     * as the ESecretType table.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType;
    /**
     * This is the first of fifteen ERoomTypeIndex tables, which differ in which constants they
     * list and in the numbers they give them. A switch must read the table built for it, because
     * the same constant can carry a different number in another table.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex;
    /**
     * Lists only CUPID_NORMAL_ROOM and SEVEN_NORMAL_ROOM. The other constants read 0 here.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$$$;
    /**
     * Maps RoomCommonStatReport ordinals to 1 to 15. It is the only table in this class over an
     * enum from the statis package.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport;

    static {
        AppMethodBeat.i(46890);
        // Sizing from values().length makes every ordinal a valid index. If ESecretType gains a
        // constant, the array grows with it and the new ordinal reads 0. That value matches no
        // numbered case, so such a value takes the switch's default path.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType = new int[ESecretType.values().length];
        // The numbers here are case labels, not ordinals. UNKNOW reads 1, NORMAL_ROOM reads 2 and
        // SECRET_ROOM reads 3, whatever order the enum declares them in, because ordinals are
        // looked up at initialization. Changing a number here without changing the matching case
        // would send a value to a different branch.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.UNKNOW.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.NORMAL_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ESecretType[ESecretType.SECRET_ROOM.ordinal()] = 3;
        // The ERoomType table follows the same pattern: UNKNOW reads 1, CUPID_ROOM 2,
        // CUPID_NORMAL_SEVEN_ROOM_TYPE 3 and VOICE_ROOM_TYPE 4. Any constant not listed reads 0.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType = new int[ERoomType.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType[ERoomType.UNKNOW.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType[ERoomType.CUPID_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType[ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomoperate$ERoomType[ERoomType.VOICE_ROOM_TYPE.ordinal()] = 4;
        // This table lists all four handled room indexes: CUPID_NORMAL_ROOM reads 1,
        // CUPID_SECRET_ROOM 2, SEVEN_NORMAL_ROOM 3 and VOICE_NORMAL_ROOM 4. The tables built in
        // this block from the $$$$ field through the $$$$$$$$ field repeat this mapping in
        // separate arrays.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex[ERoomTypeIndex.CUPID_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex[ERoomTypeIndex.CUPID_SECRET_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 4;
        // With only two entries, SEVEN_NORMAL_ROOM reads 2 here but 3 in the previous table.
        // CUPID_SECRET_ROOM and VOICE_NORMAL_ROOM read 0, so they fall to the default path of any
        // switch that uses this table.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$[ERoomTypeIndex.CUPID_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 2;
        // This repeats the two-entry mapping of the $ table. A switch that relies on it sees
        // CUPID_NORMAL_ROOM as 1 and SEVEN_NORMAL_ROOM as 2.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$[ERoomTypeIndex.CUPID_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$[ERoomTypeIndex.CUPID_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 2;
        // This is the first of five arrays here with identical four-entry contents. Each must
        // still be filled on its own, since an unfilled array would read 0 for every constant.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$[ERoomTypeIndex.CUPID_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$[ERoomTypeIndex.CUPID_SECRET_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$[ERoomTypeIndex.CUPID_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$[ERoomTypeIndex.CUPID_SECRET_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$[ERoomTypeIndex.CUPID_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$[ERoomTypeIndex.CUPID_SECRET_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$[ERoomTypeIndex.CUPID_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$[ERoomTypeIndex.CUPID_SECRET_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$[ERoomTypeIndex.CUPID_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$[ERoomTypeIndex.CUPID_SECRET_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 4;
        // From here on, most tables start at SEVEN_NORMAL_ROOM = 1 and VOICE_NORMAL_ROOM = 2. Both
        // CUPID constants read 0 in them.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 2;
        // This three-entry table skips CUPID_SECRET_ROOM, which therefore reads 0. Numbering stays
        // consecutive, so VOICE_NORMAL_ROOM reads 3 rather than 4.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$[ERoomTypeIndex.CUPID_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 3;
        // The $$$$$$$$$$$ table and the three after it share the two-entry SEVEN and VOICE mapping
        // of the $$$$$$$$$ table.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$$[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$$$ = new int[ERoomTypeIndex.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$$$[ERoomTypeIndex.SEVEN_NORMAL_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$roomstat$ERoomTypeIndex$$$$$$$$$$$$$$[ERoomTypeIndex.VOICE_NORMAL_ROOM.ordinal()] = 2;
        // The stat report table is sized to RoomCommonStatReport's constant count. Only the
        // fifteen constants assigned below get a nonzero number.
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport = new int[RoomCommonStatReport.values().length];
        // Numbers follow the listed order. ENTER_ROOM reads 1, the four WINDOW_ROOM_INVITE and
        // WINDOW_CLOSE_ROOM entries take 2 to 5, and the remaining entries continue to 15.
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.ENTER_ROOM.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.WINDOW_ROOM_INVITE.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.WINDOW_ROOM_INVITE_REJECT.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.WINDOW_ROOM_INVITE_ENSURE.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.WINDOW_CLOSE_ROOM.ordinal()] = 5;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.WINDOW_CLOSE_ROOM_WINDOW_CANCEL.ordinal()] = 6;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.WINDOW_CLOSE_ROOM_WINDOW_ENSURE.ordinal()] = 7;
        // The click and show entries take 8 to 15. A switch that handles only some of them still
        // gets 0 for any constant missing from this list.
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.CLICK_GIFT.ordinal()] = 8;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.CLICK_CHAT_MSG_SEND.ordinal()] = 9;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.CLICK_CUPID_NORMAL_ROOM_MUTE.ordinal()] = 10;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.CLIKC_CUPID_NORMAL_ROOM_CHAT_INPUT_SHARE_ICON.ordinal()] = 11;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.CLICK_CLOSE_NORMAL_SEVEN_ROOM.ordinal()] = 12;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.CLICK_NORMAL_SEVEN_ROOM_MORE_MEMBERLIST.ordinal()] = 13;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.SHOW_NORMAL_SEVNE_ROOM_MEMBER_LIST.ordinal()] = 14;
        $SwitchMap$sg$bigo$cupid$statis$roomstat$RoomCommonStatReport[RoomCommonStatReport.CLICK_NORMAL_SEVNE_ROOM_MEMBER_LIST_INVITE.ordinal()] = 15;
        // By this point every table is fully filled. Class initialization finishes the whole block
        // before any other class can read these fields, so a reader never sees a half-built table.
        AppMethodBeat.o(46890);
    }
}
