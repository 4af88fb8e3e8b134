/*
 * Abstract source of a device ID string, which DeviceId calls with a Context.
 */
package live.sg.bigo.sdk.network.util;

import android.content.Context;

public abstract class DeviceIdManager {

    public abstract String getDeviceId(Context context);
}
