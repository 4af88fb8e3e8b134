/*
 * Holds one static Integer-to-Integer HashMap, created when the class loads and shared directly by
 * all callers.
 */
package com.ralbevan.mobile.audio.session;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;

public final class SessionRegistry {
    public static final HashMap<Integer, Integer> sessionMap;

    static {
        AppMethodBeat.i(27078);
        sessionMap = new HashMap<>();
        AppMethodBeat.o(27078);
    }

}
