/*
 * Reports a channel user query: channel id, check type and user ids, or an error code.
 */
package sg.bigo.opensdk.api.callback;

import java.util.List;

public interface OnChannelUsersCallback {
    void onSuccess(int channelId, int checkType, List<Long> userFaces);

    void onFailed(int errCode);
}
