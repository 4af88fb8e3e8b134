package sg.bigo.opensdk.proto;

import sg.bigo.svcapi.IProtocol;

/**
 * A protocol message of the SDK: a body with a sequence number and a uri. The message classes name
 * the same two values in several ways (seq/getSeq/getSeqId, setSeq/setSeqId,
 * uri/getUri/protoId/protocolId); each class writes one name of each, and the others reach it
 * through these defaults.
 */
public interface ProtoMessage extends IProtocol {
    default int seq() { return getSeqId(); }
    default int getSeqId() { return getSeq(); }
    default int getSeq() { return seq(); }

    default void setSeq(int seq) { setSeqId(seq); }
    default void setSeqId(int seq) { setSeq(seq); }

    default int uri() { return getUri(); }
    default int getUri() { return protoId(); }
    default int protoId() { return protocolId(); }
    default int protocolId() { return uri(); }
}
