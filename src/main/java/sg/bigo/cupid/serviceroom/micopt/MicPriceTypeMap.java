package sg.bigo.cupid.serviceroom.micopt;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceroomapi.micopt.PRICE_TYPE;

/* Maps PRICE_TYPE ordinals to the branch indexes of a switch over the price type. */
public final class MicPriceTypeMap {
    public static final int[] $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$PRICE_TYPE;

    static {
        AppMethodBeat.i(42697);
        // Only these two price types get cases, 1 and 2; any other PRICE_TYPE reads 0 and hits the
        // default branch.
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$PRICE_TYPE = new int[PRICE_TYPE.values().length];
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$PRICE_TYPE[PRICE_TYPE.APPLY_MIC_PRICE.ordinal()] = 1;
        $SwitchMap$sg$bigo$cupid$serviceroomapi$micopt$PRICE_TYPE[PRICE_TYPE.EXCLUSIVE_MIC_PRICE.ordinal()] = 2;
        AppMethodBeat.o(42697);
    }
}
