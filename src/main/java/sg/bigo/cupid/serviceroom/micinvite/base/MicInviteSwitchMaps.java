/*
 * Builds six ordinal-to-case-number tables over three mic invite enums in one static initializer:
 * one for EMicInviteOp, two for EMicInviteMode and three for EMicLinkResCode, each covering a
 * different subset of constants. One local array variable is reused, so each table is stored in
 * its field before the variable is reassigned. Constants left out of a table read 0 there.
 */
package sg.bigo.cupid.serviceroom.micinvite.base;

import com.tencent.matrix.trace.core.AppMethodBeat;


import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp;
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode;

public final class MicInviteSwitchMaps {
    /**
     * Shares MIC_MEMBERSLIST_INVITE = 1 with inviteModeMap2, but the value 2 means
     * MIC_SCERET_INVITE here and MIC_VOICE_ROOM_OWNER_HUG_MIC there, so the two tables cannot be
     * swapped.
     */
    public static final int[] inviteModeMap;
    public static final int[] inviteModeMap2;
    public static final int[] inviteOpMap;
    /**
     * The three result code tables number the shared codes differently: MicLinkTimeout is 11 here,
     * 13 in linkResCodeMap2 and 6 in linkResCodeMap3, and only MicLinkSuccessc is 1 in all three.
     */
    public static final int[] linkResCodeMap;
    public static final int[] linkResCodeMap2;
    public static final int[] linkResCodeMap3;

    static {
        AppMethodBeat.i(42358);
        int[] iArr = new int[EMicInviteOp.values().length];
        iArr[EMicInviteOp.INVITE_NO_OPS.ordinal()] = 1;
        iArr[EMicInviteOp.INVITE_ACCEPT.ordinal()] = 2;
        iArr[EMicInviteOp.INVITE_REJECT.ordinal()] = 3;
        iArr[EMicInviteOp.INVITE_REJECT_TIMEOUT.ordinal()] = 4;
        iArr[EMicInviteOp.INVITE_REJECT_BY_BIND_PHONE.ordinal()] = 5;
        inviteOpMap = iArr;
        // A fresh array is created before iArr is reused; writing into the previous array would
        // change the table already stored in inviteOpMap.
        iArr = new int[EMicInviteMode.values().length];
        iArr[EMicInviteMode.MIC_MEMBERSLIST_INVITE.ordinal()] = 1;
        iArr[EMicInviteMode.MIC_SCERET_INVITE.ordinal()] = 2;
        inviteModeMap = iArr;
        iArr = new int[EMicInviteMode.values().length];
        iArr[EMicInviteMode.MIC_MEMBERSLIST_INVITE.ordinal()] = 1;
        iArr[EMicInviteMode.MIC_VOICE_ROOM_OWNER_HUG_MIC.ordinal()] = 2;
        iArr[EMicInviteMode.MIC_VOICE_ROOM_INVITE.ordinal()] = 3;
        inviteModeMap2 = iArr;
        iArr = new int[EMicLinkResCode.values().length];
        iArr[EMicLinkResCode.MicLinkSuccessc.ordinal()] = 1;
        iArr[EMicLinkResCode.MicLinkLinkerNotSupported.ordinal()] = 2;
        iArr[EMicLinkResCode.MicLinkLinkerRejectedc.ordinal()] = 3;
        iArr[EMicLinkResCode.MicLinkLinkerBannedMic.ordinal()] = 4;
        iArr[EMicLinkResCode.MicLinkLinkerNotInRoomc.ordinal()] = 5;
        iArr[EMicLinkResCode.MicLinkLinkerAlreadyInRoom.ordinal()] = 6;
        iArr[EMicLinkResCode.MicLinkMicOccupation.ordinal()] = 7;
        iArr[EMicLinkResCode.MicLinkMatchMakerNoPermission.ordinal()] = 8;
        iArr[EMicLinkResCode.MicLinkNoEnoughCoins.ordinal()] = 9;
        iArr[EMicLinkResCode.MicLinkLinkerLockMicSeatFailed.ordinal()] = 10;
        iArr[EMicLinkResCode.MicLinkTimeout.ordinal()] = 11;
        linkResCodeMap = iArr;
        // Adds MicLinkSecretJoinRoomError and MicLinkMicErrc at 3 and 4, which moves the shared
        // codes up, so MicLinkLinkerRejectedc becomes 5 instead of 3.
        iArr = new int[EMicLinkResCode.values().length];
        iArr[EMicLinkResCode.MicLinkSuccessc.ordinal()] = 1;
        iArr[EMicLinkResCode.MicLinkLinkerNotSupported.ordinal()] = 2;
        iArr[EMicLinkResCode.MicLinkSecretJoinRoomError.ordinal()] = 3;
        iArr[EMicLinkResCode.MicLinkMicErrc.ordinal()] = 4;
        iArr[EMicLinkResCode.MicLinkLinkerRejectedc.ordinal()] = 5;
        iArr[EMicLinkResCode.MicLinkLinkerNotInRoomc.ordinal()] = 6;
        iArr[EMicLinkResCode.MicLinkLinkerBannedMic.ordinal()] = 7;
        iArr[EMicLinkResCode.MicLinkLinkerAlreadyInRoom.ordinal()] = 8;
        iArr[EMicLinkResCode.MicLinkMicOccupation.ordinal()] = 9;
        iArr[EMicLinkResCode.MicLinkMatchMakerNoPermission.ordinal()] = 10;
        iArr[EMicLinkResCode.MicLinkNoEnoughCoins.ordinal()] = 11;
        iArr[EMicLinkResCode.MicLinkLinkerLockMicSeatFailed.ordinal()] = 12;
        iArr[EMicLinkResCode.MicLinkTimeout.ordinal()] = 13;
        linkResCodeMap2 = iArr;
        // Covers a different subset that includes MicLinkTooMuchLinker, MicLinkSeatLock,
        // MicLinkAlreadyInMic and MicLinkDuplicateApplyError; codes such as MicLinkLinkerRejectedc
        // read 0 in this table.
        iArr = new int[EMicLinkResCode.values().length];
        iArr[EMicLinkResCode.MicLinkSuccessc.ordinal()] = 1;
        iArr[EMicLinkResCode.MicLinkTooMuchLinker.ordinal()] = 2;
        iArr[EMicLinkResCode.MicLinkSeatLock.ordinal()] = 3;
        iArr[EMicLinkResCode.MicLinkMicOccupation.ordinal()] = 4;
        iArr[EMicLinkResCode.MicLinkLinkerBannedMic.ordinal()] = 5;
        iArr[EMicLinkResCode.MicLinkTimeout.ordinal()] = 6;
        iArr[EMicLinkResCode.MicLinkAlreadyInMic.ordinal()] = 7;
        iArr[EMicLinkResCode.MicLinkDuplicateApplyError.ordinal()] = 8;
        linkResCodeMap3 = iArr;
        AppMethodBeat.o(42358);
    }
}
