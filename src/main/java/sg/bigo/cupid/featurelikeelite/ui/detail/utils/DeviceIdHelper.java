/*
 * Returns the DeviceIdUtils device id only after YYGlobals reports bound; before that it returns
 * an empty string and resolves nothing.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.proto.YYGlobals;

public final class DeviceIdHelper {
    public static String getDeviceId() {
        AppMethodBeat.i(46254);
        String deviceId = "";
        if (YYGlobals.isBound()) {
            deviceId = DeviceIdUtils.getDeviceId(sg.bigo.common.AppContext.getApplicationContext());
        }
        AppMethodBeat.o(46254);
        return deviceId;
    }
}
