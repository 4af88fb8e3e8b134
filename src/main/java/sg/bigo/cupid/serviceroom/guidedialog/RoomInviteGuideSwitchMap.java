/*
 * Maps each RoomInviteGuideImpl.EDialogType ordinal to a case number from 1 to 3, filled once in
 * the static initializer; dialog types that are not listed read 0.
 */
package sg.bigo.cupid.serviceroom.guidedialog;

import com.tencent.matrix.trace.core.AppMethodBeat;


public final class RoomInviteGuideSwitchMap {
    public static final int[] dialogTypeMap;

    static {
        AppMethodBeat.i(41969);
        int[] iArr = new int[RoomInviteGuideImpl.EDialogType.values().length];
        iArr[RoomInviteGuideImpl.EDialogType.SYSTEM_GUIDE_DIALOG.ordinal()] = 1;
        iArr[RoomInviteGuideImpl.EDialogType.MAKER_INVITE_DIALOG.ordinal()] = 2;
        iArr[RoomInviteGuideImpl.EDialogType.LOGIN_GUIDE_DIALOG.ordinal()] = 3;
        // The field is set only after all three entries are written.
        dialogTypeMap = iArr;
        AppMethodBeat.o(41969);
    }
}
