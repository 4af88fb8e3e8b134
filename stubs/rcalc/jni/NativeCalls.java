// Stand-in for the native hardware-info helper (rcalc.jni.NativeCalls, a device library no registry
// serves): the serial number below API 26, which the platform gives as Build.SERIAL.
package rcalc.jni;

import android.os.Build;

public final class NativeCalls {
    private NativeCalls() {
    }

    public static String GetHardwareSerialNumber() {
        return Build.SERIAL;
    }
}
