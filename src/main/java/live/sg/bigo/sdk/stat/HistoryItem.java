/*
 * One queued stats request: its packet, sequence number, the uri HistoryQueue groups it by, and
 * the uri of its acknowledging response.
 */
package live.sg.bigo.sdk.stat;

import java.io.Serializable;

import sg.bigo.svcapi.IProtocolSerializable;

/**
 * description: 统计日志记录
 */
public class HistoryItem implements Serializable {
    private static final long serialVersionUID = 3L;

    public IProtocolSerializable mData;
    public int seq;
    public int uri;
    public int resUri;
}
