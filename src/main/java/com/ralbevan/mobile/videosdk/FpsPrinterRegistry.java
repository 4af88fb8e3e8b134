/*
 * Keeps one shared FpsPrinter per key, created on first request and kept for as long as the class
 * is loaded.
 */
package com.ralbevan.mobile.videosdk;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;

public final class FpsPrinterRegistry
{
    private static final Object lock;
    private static final HashMap<String, FpsPrinter> printers;
    
    static {
        AppMethodBeat.i(27439);
        lock = new Object();
        printers = new HashMap<String, FpsPrinter>();
        AppMethodBeat.o(27439);
    }
    
    /**
     * The lookup and insert share one lock, so concurrent callers with the same key get the same
     * instance.
     */
    static FpsPrinter getPrinter(final String key) {
        AppMethodBeat.i(27438);
        synchronized (FpsPrinterRegistry.lock) {
            FpsPrinter fpsPrinter = FpsPrinterRegistry.printers.get(key);
            if (fpsPrinter == null) {
                fpsPrinter = new FpsPrinter(key);
                FpsPrinterRegistry.printers.put(key, fpsPrinter);
            }
            AppMethodBeat.o(27438);
            return fpsPrinter;
        }
    }
}
