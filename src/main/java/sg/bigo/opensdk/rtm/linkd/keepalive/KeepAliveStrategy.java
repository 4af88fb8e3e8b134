/*
 * Contract for starting and stopping the repeating ping alarm and the two-alarm backup schedule.
 */
package sg.bigo.opensdk.rtm.linkd.keepalive;

import android.annotation.TargetApi;

public interface KeepAliveStrategy {

    void startPing();

    void stopPing();

    @TargetApi(19)
    void scheduleDoubleInsurance();

    void stopDoubleInsurance();

}
