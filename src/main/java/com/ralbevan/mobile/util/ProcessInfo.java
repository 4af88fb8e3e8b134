/*
 * Records the current process id when constructed, taken from android.os.Process.
 */
package com.ralbevan.mobile.util;

import java.util.regex.Pattern;

public final class ProcessInfo {
    private int pid;

    private static Pattern WHITESPACE = Pattern.compile("\\s+");

    public ProcessInfo() {
        pid = android.os.Process.myPid();
    }
}
