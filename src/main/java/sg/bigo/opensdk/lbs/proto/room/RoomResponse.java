/*
 * Shared base for room replies: it holds the result code and treats 0 or 200 as success.
 */
package sg.bigo.opensdk.lbs.proto.room;

import sg.bigo.opensdk.proto.ProtoMessage;

public abstract class RoomResponse implements ProtoMessage {

    /**
     * 返回码
     */
    public int resCode;

    public final boolean isSuccess() {
        return 200 == resCode || resCode == 0;
    }
}
