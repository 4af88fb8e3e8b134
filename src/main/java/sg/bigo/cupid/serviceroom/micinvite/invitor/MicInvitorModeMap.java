/*
 * Holds a second, independent mode-to-case-number table, filled once when the class is
 * initialized. Its numbering differs from MicInviteTargetModeMap: MIC_MEMBERSLIST_INVITE is 3 here
 * but 6 there, so numbers from one table are not interchangeable with the other.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode;

/* Maps EMicInviteMode ordinals to the branch indexes of a switch over the mode. */
public final class MicInvitorModeMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode;

    static {
        // The trace begin and end calls bracket the whole fill under one id.
        AppMethodBeat.i(42500);
        // One slot per enum constant; any constant not assigned below stays 0.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode = new int[EMicInviteMode.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.UNKNOW.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_NORMAL_INVITE.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_MEMBERSLIST_INVITE.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_FIRSTTIME_APPLYMIC_INVITE.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_NORMAL_INVITE_FREE.ordinal()] = 5;
        // Example: MIC_VOICE_ROOM_OWNER_HUG_MIC maps to 6 here, versus 4 in
        // MicInviteTargetModeMap.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_VOICE_ROOM_OWNER_HUG_MIC.ordinal()] = 6;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_VOICE_ROOM_INVITE.ordinal()] = 7;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_SCERET_INVITE.ordinal()] = 8;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC.ordinal()] = 9;
        AppMethodBeat.o(42500);
    }
}
