/*
 * Removes a JVM system property, swallows any error and returns an empty string in every case.
 */
package com.alipay.security.mobile.module.storage;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class PropertyCleaner {

    public static String clearSystemProperty(String key) {
        AppMethodBeat.i(657);
        try {
            System.clearProperty(key);
        } catch (Throwable e) {
        }
        AppMethodBeat.o(657);
        return "";
    }
}
