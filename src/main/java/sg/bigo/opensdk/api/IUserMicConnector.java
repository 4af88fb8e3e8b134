/*
 * Declares the mic role flow: sendClientRoleToServer sends a role request, and results, timeouts
 * and status updates come back through the on-methods.
 */
package sg.bigo.opensdk.api;

import java.util.Map;

import sg.bigo.opensdk.lbs.proto.MicStatusInfo;

/**
 * interface for getting mic connection result
 */

public interface IUserMicConnector {
    /**
     * Values passed as the source argument of onMicStatusUpdate.
     */
    int SOURCE_LBS = 0;
    int SOURCE_VS = 1;
    int SOURCE_MS = 2;

    void onSendClientRoleResult(long[] uid, int errorCode);

    void onSendClientRoleTimeout(long[] uid, int reqMicStatus);

    void onMicStatusFromLbs(String channelName, long channelSid, long status, Map<Short, MicStatusInfo> micStatusInfo);

    void onMicStatusUpdate(long[] uids, int source);

    void sendClientRoleToServer(int role);
}
