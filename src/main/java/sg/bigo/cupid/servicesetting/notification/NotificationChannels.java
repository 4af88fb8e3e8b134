/*
 * Resolves a notification channel name from a string resource id. It falls back to a fixed English
 * table when there is no context or the lookup throws. The static initializer fills that table
 * once, and afterwards it is only read.
 */
package sg.bigo.cupid.servicesetting.notification;

import android.content.Context;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.servicesetting.ServiceSettingResources;
import sg.bigo.log.Log;

public final class NotificationChannels {
    /**
     * Keys are resource ids from ServiceSettingResources, and each maps to a plain channel label.
     * An id missing from the table makes the fallback return null.
     */
    private static final SparseArray<String> channelNames;

    /** Falls back to the built-in names when the resource can't be read. */
    public static String getChannelName(Context context, int resId) {
        AppMethodBeat.i(45325);
        String name;
        try {
            if (context != null) {
                name = context.getString(resId);
            } else {
                name = null;
            }
        } catch (Exception e) {
            Log.w("mark", "ResStub->context.getString error", e);
            name = null;
        }
        // Only reached when the context is null or getString threw; for example, a null context
        // with channel_event returns "event".
        if (name == null) {
            name = channelNames.get(resId);
        }
        AppMethodBeat.o(45325);
        return name;
    }

    static {
        AppMethodBeat.i(45326);
        channelNames = new SparseArray<>();
        channelNames.put(ServiceSettingResources.ResourceIds.channel_message, "message");
        channelNames.put(ServiceSettingResources.ResourceIds.channel_event, "event");
        channelNames.put(ServiceSettingResources.ResourceIds.channel_low_priority, "low_priority");
        AppMethodBeat.o(45326);
    }
}
