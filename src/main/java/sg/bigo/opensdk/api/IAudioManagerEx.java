/*
 * Extends the audio manager with server-reported per-user mute status updates and access to the
 * YYMedia instance.
 */
package sg.bigo.opensdk.api;

import com.ralbevan.mobile.mediasdk.YYMedia;

import java.util.Map;

public interface IAudioManagerEx extends IAudioManager {

    void onServerMutedStatusUpdate(long uid, Map<Long, Boolean> userMutedStatusMap);

    YYMedia getYYMedia();
}
