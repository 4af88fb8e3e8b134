/*
 * Push message that carries parallel arrays of sequence ids and payload strings, where index i of
 * one belongs to index i of the other. It can be built from stored database records, from given
 * arrays, or through the create factory with explicit types.
 */
package sg.bigo.sdk.push.downstream;

import java.util.List;



public final class SeqIdMessage extends PushMessage {

    public final int subType2;
    public final long timeStamp;
    public final long[] seqIds;
    public final String[] payloads;

    public static SeqIdMessage create(long timeStamp, int pushType, int subType, int subType2, long[] seqIds, String[] payloads, int type2) {
        return new SeqIdMessage(timeStamp, pushType, subType, subType2, seqIds, payloads, type2);
    }

    private SeqIdMessage(long timeStamp, int pushType, int subType, int subType2, long[] seqIds, String[] payloads, int type2) {
        super(pushType, subType, subType2);
        // The subType2 field takes the type2 argument, while the subType2 argument is passed to
        // the superclass instead.
        this.subType2 = type2;
        this.timeStamp = timeStamp;
        this.seqIds = seqIds;
        this.payloads = payloads;
    }

    public SeqIdMessage(int pushType, int type2, List<sg.bigo.sdk.push.database.model.PushMessage> ms) {
        // Both the list constructor and the array constructor pass 0 and -1 as the secondary
        // types.
        super(pushType, 0, -1);
        this.subType2 = type2;
        this.timeStamp = System.currentTimeMillis();
        int size = ms.size();
        // An empty list leaves both arrays null rather than empty, so readers must check for null;
        // toString then reports 0 for each.
        if (size > 0) {
            String[] payloads = new String[size];
            long[] seqIds = new long[size];
            int index = 0;
            for (sg.bigo.sdk.push.database.model.PushMessage m : ms) {
                payloads[index] = m.content;
                seqIds[index] = m.seq;
                index++;
            }
            this.seqIds = seqIds;
            this.payloads = payloads;
            return;
        }
        this.seqIds = null;
        this.payloads = null;
    }

    public SeqIdMessage(long timeStamp, int pushType, int type2, long[] seqIds, String[] payloads) {
        super(pushType, 0, -1);
        this.subType2 = type2;
        this.seqIds = seqIds;
        this.payloads = payloads;
        this.timeStamp = timeStamp;
    }

    @Override
    public long getTimestamp() {
        return this.timeStamp;
    }

    @Override
    public String toString() {
        return "msg:[" + "pushType=" + this.type + "," + "seqIds=" + (this.seqIds == null ? 0 : this.seqIds.length) + "," + "payloads=" + (this.payloads == null ? 0 : this.payloads.length) + "," + "]";
    }
}
