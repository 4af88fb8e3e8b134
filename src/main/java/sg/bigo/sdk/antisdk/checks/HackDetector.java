/*
 * Four yes-or-no environment checks: debugged, emulator, hooked and rooted.
 */
package sg.bigo.sdk.antisdk.checks;

public interface HackDetector {
    boolean isDebugged();
    boolean isEmulator();
    boolean isHooked();
    boolean isRooted();
}
