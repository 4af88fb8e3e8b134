/*
 * Builds, once when the class loads, a lookup from each ChatBoardTypes constant's ordinal to a
 * case number from 1 to 7; any constant not listed keeps the array default of 0.
 */
package sg.bigo.cupid.serviceroom.chatboard;

import com.tencent.matrix.trace.core.AppMethodBeat;


import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes;

public final class ChatBoardTypeSwitchMap {
    public static final int[] chatBoardTypeMap;

    static {
        AppMethodBeat.i(41834);
        // The size comes from values(), so every ordinal is a valid index; for example,
        // SYSTEM_TEXT reads back 3.
        int[] iArr = new int[ChatBoardTypes.values().length];
        iArr[ChatBoardTypes.UNKNOW.ordinal()] = 1;
        iArr[ChatBoardTypes.NOMRAL_TEXT.ordinal()] = 2;
        iArr[ChatBoardTypes.SYSTEM_TEXT.ordinal()] = 3;
        iArr[ChatBoardTypes.USER_JOIN_ROOM.ordinal()] = 4;
        iArr[ChatBoardTypes.NORMAL_GIFT_TEXT.ordinal()] = 5;
        iArr[ChatBoardTypes.GENERATE_GUARD_TEXT.ordinal()] = 6;
        iArr[ChatBoardTypes.ROOM_HEARTBEAT_MATCH_NOTIFY_TEXT.ordinal()] = 7;
        chatBoardTypeMap = iArr;
        AppMethodBeat.o(41834);
    }
}
