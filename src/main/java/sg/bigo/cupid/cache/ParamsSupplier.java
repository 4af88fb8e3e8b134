/*
 * Hands Fresco the same MemoryCacheParams on every get, so the bitmap cache limits never change
 * after startup.
 */
package sg.bigo.cupid.cache;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

final class ParamsSupplier implements Supplier {
    final MemoryCacheParams params;

    ParamsSupplier(MemoryCacheParams memoryCacheParams) {
        this.params = memoryCacheParams;
    }

    @Override
    public final Object get() {
        return this.params;
    }
}
