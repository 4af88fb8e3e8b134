/*
 * A Marshallable message that also carries a settable sequence number and a uri.
 */
package sg.bigo.svcapi;

import sg.bigo.svcapi.proto.Marshallable;

public interface IProtocol extends Marshallable {
    public static final int SEQ_NONE = 0;

    int seq();

    void setSeq(int i);

    int uri();
}
