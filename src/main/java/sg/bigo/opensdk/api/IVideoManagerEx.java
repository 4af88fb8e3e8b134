/*
 * Extends the video manager with server-reported per-user mute status updates.
 */
package sg.bigo.opensdk.api;

import java.util.Map;

public interface IVideoManagerEx extends IVideoManager {

    void onServerMutedStatusUpdate(long uid, Map<Long, Boolean> userMutedStatusMap);
}
