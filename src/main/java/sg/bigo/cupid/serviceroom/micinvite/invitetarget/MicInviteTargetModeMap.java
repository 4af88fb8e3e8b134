/*
 * Builds, once when the class is initialized, a lookup from each invite mode's ordinal to a case
 * number from 1 to 9, so a lookup by ordinal gives that mode's number. Because the table is filled
 * from ordinal() at run time, reordering the enum keeps each mode on its number; a mode not listed
 * here reads 0.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode;

/* Maps EMicInviteMode ordinals to the branch indexes of a switch over the mode. */
public final class MicInviteTargetModeMap {
    /**
     * Sized to values().length, so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode;

    static {
        // Paired with AppMethodBeat.o under the same id, so the tracer times this initializer as
        // one span.
        AppMethodBeat.i(42392);
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode = new int[EMicInviteMode.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.UNKNOW.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_NORMAL_INVITE.ordinal()] = 2;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_FIRSTTIME_APPLYMIC_INVITE.ordinal()] = 3;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_VOICE_ROOM_OWNER_HUG_MIC.ordinal()] = 4;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_VOICE_ROOM_INVITE.ordinal()] = 5;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_MEMBERSLIST_INVITE.ordinal()] = 6;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_NORMAL_INVITE_FREE.ordinal()] = 7;
        // Example: looking up MIC_SCERET_INVITE.ordinal() yields 8, whatever that ordinal happens
        // to be.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_SCERET_INVITE.ordinal()] = 8;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode[EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC.ordinal()] = 9;
        AppMethodBeat.o(42392);
    }
}
