/*
 * Integer constants that choose a DNS resolution strategy.
 */
package sg.bigo.bigohttp.dns;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p> DNS resolve strategy. </p>
 */

@SuppressWarnings("unused")
public interface DNSStrategyType {

    int DNS_PREFER_SYSTEM = 1;

    int DNS_PREFER_LINKD = 2;

    int DNS_FOR_HELLO_YO = 3;

    /**
     * SOURCE retention means the compiler discards this annotation, so it is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DNS_USER_STRATEGY_TYPE {
    }
}
