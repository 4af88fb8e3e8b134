/*
 * Static access point for a device ID supplied by a DeviceIdManager that the caller must assign to
 * manager first.
 */
package live.sg.bigo.sdk.network.util;

import android.content.Context;

public final class DeviceId {

    public static DeviceIdManager manager;

    public static String getDeviceId(Context context) {
        DeviceIdManager manager = DeviceId.manager;
        // Throws NullPointerException if no manager has been assigned.
        if (manager == null) {
            throw new NullPointerException("live.sg.bigo.sdk.network.util.DeviceId"
                + " must be called init(IDeviceIdManager manager) before call get()");
        }

        return manager.getDeviceId(context);
    }
}
