/*
 * Gives only INVITE_ACCEPT a non-zero entry, 1, in an array indexed by EMicInviteOp ordinal, so a
 * lookup tells that operation apart from every other, which reads 0.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp;

/* Maps EMicInviteOp ordinals to the branch indexes of a switch over the operation. */
public final class MicInviteOpInterceptorMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteOp;

    static {
        // Entry and exit trace calls share one id.
        AppMethodBeat.i(42449);
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteOp = new int[EMicInviteOp.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteOp[EMicInviteOp.INVITE_ACCEPT.ordinal()] = 1;
        AppMethodBeat.o(42449);
    }
}
