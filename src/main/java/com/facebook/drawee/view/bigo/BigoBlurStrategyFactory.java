/*
 * Gives process-wide access to one factory that hands out blur strategies from a supplier the app
 * installs. The supplier is set through a chainable setter and is asked for a strategy on every
 * lookup.
 */
package com.facebook.drawee.view.bigo;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.view.bigo.blur.BigoBlurStrategy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class BigoBlurStrategyFactory {

    /**
     * Holder idiom: the factory is created when this nested class is first initialized, which
     * happens on the first getInstance call.
     */
    static class BigoImageFactoryHolder {
        private static final BigoBlurStrategyFactory sHolder;

        static {
            AppMethodBeat.i(23082);
            sHolder = new BigoBlurStrategyFactory();
            AppMethodBeat.o(23082);
        }

        private BigoImageFactoryHolder() {
        }
    }

    public static BigoBlurStrategyFactory getInstance() {
        AppMethodBeat.i(23083);
        BigoBlurStrategyFactory bigoBlurStrategyFactory = BigoImageFactoryHolder.sHolder;
        AppMethodBeat.o(23083);
        return bigoBlurStrategyFactory;
    }

    private BigoBlurStrategyFactory() {
    }

    private Supplier<BigoBlurStrategy> mBlurStrategySupplier;

    /**
     * Returns this so the call can be chained after getInstance.
     */
    public BigoBlurStrategyFactory setBlurStrategy(Supplier<BigoBlurStrategy> supplier) {
        this.mBlurStrategySupplier = supplier;
        return this;
    }

    /**
     * Returns null until a supplier is set; otherwise it asks the supplier afresh on every call.
     */
    public BigoBlurStrategy getBlurStrategy() {
        AppMethodBeat.i(23084);
        BigoBlurStrategy bigoBlurStrategy = null;
        Supplier<BigoBlurStrategy> supplier = this.mBlurStrategySupplier;
        if (supplier != null) {
            bigoBlurStrategy = supplier.get();
        }
        AppMethodBeat.o(23084);
        return bigoBlurStrategy;
    }
}
