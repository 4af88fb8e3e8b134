package sg.bigo.mobile.android.srouter.api.interceptor;

import android.content.Intent;

/**
 * Interceptor of a component, declared on it with {@link Interceptors}.
 * Interceptors are instantiated in the order of declaration.
 */
public interface Interceptor {


    /**
     * Lets an interceptor read the intent being routed. The processor activity supplies its own
     * launch intent.
     */
    interface IntentProvider {
        /**
         * Get the intent which is being routed.
         *
         * @return Intent Source intent.
         */
        public Intent getIntent();

    }
}
