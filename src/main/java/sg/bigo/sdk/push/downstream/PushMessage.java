/*
 * Immutable base for push messages holding type, subType and cmd. Subclasses in this package
 * supply the timestamp.
 */
package sg.bigo.sdk.push.downstream;

public abstract class PushMessage {
    public final int cmd;
    public final int subType;
    public final int type;


    public abstract long getTimestamp();

    PushMessage(int type, int subType, int cmd) {
        this.type = type;
        this.subType = subType;
        this.cmd = cmd;
    }
}
