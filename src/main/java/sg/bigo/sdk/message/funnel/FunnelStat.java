/*
 * Records one message-delivery funnel as numbered steps, each linked to the step meant to follow,
 * on top of SessionStatBase's request fields. copyFrom pulls those fields from a
 * SessionFunnelStat, and markStep adds steps one at a time. toMap flattens everything into a
 * string map, but only when the steps form one chain from step 1 that accounts for every stored
 * item. toString dumps the same data in step-key order without that check.
 */
package sg.bigo.sdk.message.funnel;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log;

public final class FunnelStat extends SessionStatBase {
    public final int chatType;
    public final long chatId;
    public final long fromSeqId;
    /**
     * currentStep and nextStep echo the last successful markStep call and both start at 0.
     */
    protected int currentStep;
    /**
     * Flow items are keyed by their step number, so each step is stored at most once.
     */
    protected androidx.collection.LongSparseArray<FlowItem> flowItems;
    public final long funnelKey;
    protected int nextStep;
    public final long sender;
    public final long toSeqId;

    /**
     * One recorded step: its number, the step it points to, and its uptime after markStep's
     * masking.
     */
    static final class FlowItem {
        final int nextStep;
        final int step;
        final long upTime;

        public FlowItem(int step, int nextStep, long upTime) {
            this.step = step;
            this.nextStep = nextStep;
            this.upTime = upTime;
        }

        /**
         * Writes all three values as JSON strings. It returns null if JSONObject rejects a value,
         * which makes toMap discard the whole flow.
         */
        public final JSONObject toJson() {
            AppMethodBeat.i(16499);
            JSONObject json = new JSONObject();
            try {
                json.putOpt("step", String.valueOf(this.step));
                json.putOpt("nextstep", String.valueOf(this.nextStep));
                json.putOpt("uptime", String.valueOf(this.upTime));
                AppMethodBeat.o(16499);
                return json;
            } catch (JSONException e) {
                Log.e("FunnelStat", "FlowItem#toJson error", e);
                AppMethodBeat.o(16499);
                return null;
            }
        }

        @Override // java.lang.Object
        public final String toString() {
            AppMethodBeat.i(16500);
            String str = "{step=" + this.step + "," + "nextstep" + "=" + this.nextStep + "," + "uptime" + "=" + this.upTime + "}";
            AppMethodBeat.o(16500);
            return str;
        }
    }

    /**
     * Starts with no flow items and currentStep 0. The base fields stay at their defaults until
     * copyFrom runs.
     */
    public FunnelStat(long funnelKey, int chatType, long chatId, long fromSeqId, long toSeqId, long sender) {
        AppMethodBeat.i(16501);
        this.currentStep = 0;
        this.flowItems = new androidx.collection.LongSparseArray<>();
        this.funnelKey = funnelKey;
        this.chatType = chatType;
        this.chatId = chatId;
        this.fromSeqId = fromSeqId;
        this.toSeqId = toSeqId;
        this.sender = sender;
        AppMethodBeat.o(16501);
    }

    /**
     * Copies every SessionStatBase field from the session stat, so this funnel reports the same
     * request, timing and uid.
     */
    public final void copyFrom(SessionFunnelStat sessionFunnelStat) {
        this.reqKey = sessionFunnelStat.reqKey;
        this.origin = sessionFunnelStat.origin;
        this.startTime = sessionFunnelStat.startTime;
        this.resCode = sessionFunnelStat.resCode;
        this.reqTime = sessionFunnelStat.reqTime;
        this.resTime = sessionFunnelStat.resTime;
        this.myUid = sessionFunnelStat.myUid;
    }

    /**
     * Only steps 1 to 8 are accepted. A rejected or duplicate step returns false and leaves
     * currentStep and nextStep unchanged.
     */
    public final boolean markStep(int step, int nextStep, long upTime) {
        AppMethodBeat.i(16502);
        if (step <= 0 || step > 8) {
            Log.e("FunnelStat", "markStep error, step(" + step + ") is invalid.");
            AppMethodBeat.o(16502);
            return false;
        }
        // Negative uptime values are treated as unsigned 32-bit.
        long currentTime = upTime < 0 ? 4294967295L & upTime : upTime;
        // The mask above keeps only the low 32 bits. For example, an upTime of -1 becomes
        // 4294967295, and -4294967296 becomes 0.
        boolean result = true;
        FlowItem flowItem = new FlowItem(step, nextStep, currentTime);
        // Marking the same step twice keeps the first item and fails the second call.
        if (this.flowItems.get(flowItem.step, null) != null) {
            Log.e("FunnelStat", "addFlowItem error, flowItem is exist, step=" + flowItem.step);
            result = false;
        } else {
            this.flowItems.put(flowItem.step, flowItem);
        }
        if (result) {
            this.currentStep = step;
            this.nextStep = nextStep;
        } else {
            Log.e("FunnelStat", "markStep addFlowItem failed.");
        }
        AppMethodBeat.o(16502);
        return result;
    }

    /**
     * Builds the flow by following nextStep links from step 1 and counting visits against the
     * number of stored items. Items 1→2, 2→3 and 3→0 give three visits, end at size 0, and keep
     * the flow. Items 1→3 and 2→0 stop after one visit at size 1, so the method returns null.
     */
    @Override // sg.bigo.sdk.message.funnel.SessionStatBase
    public final Map<String, String> toMap() {
        AppMethodBeat.i(16503);
        JSONArray flowStrings = new JSONArray();
        int size = this.flowItems.size();
        // Follow the chain of steps starting at step 1.
        FlowItem flowItem = this.flowItems.get(1, null);
        String flowString;
        while (true) {
            // An empty stat exits at once with size 0. Its flow is then the non-empty string [],
            // so the map is still produced.
            if (size <= 0 || flowItem == null) {
                flowString = flowStrings.toString();
                if (size != 0) {
                    Log.e("FunnelStat", "getValidFlows return null, size=" + this.flowItems.size() + ", remain size=" + size + ", flowString=" + flowString);
                    flowString = null;
                } else {
                    Log.i("FunnelStat", "getValidFlows, flowString=" + flowString);
                }
                break;
            }
            JSONObject jsObj = flowItem.toJson();
            if (jsObj == null) {
                Log.e("FunnelStat", "getValidFlows return null.");
                flowString = null;
                break;
            }
            flowStrings.put(jsObj);
            // A link back to an earlier step is followed again, but the loop still stops once it
            // has made size visits.
            flowItem = this.flowItems.get(flowItem.nextStep, null);
            size--;
        }
        if (TextUtils.isEmpty(flowString)) {
            Log.e("FunnelStat", "getValidMap return null because flowStrings is empty.");
            AppMethodBeat.o(16503);
            return null;
        }
        Map<String, String> result = super.toMap();
        if (result == null) {
            AppMethodBeat.o(16503);
            return null;
        }
        result.put("funnelkey", String.valueOf(this.funnelKey));
        result.put("chattype", String.valueOf(this.chatType));
        result.put("chatid", String.valueOf(this.chatId));
        result.put("fromseqid", String.valueOf(this.fromSeqId));
        result.put("toseqid", String.valueOf(this.toSeqId));
        result.put("sender", String.valueOf(this.sender));
        result.put("flow", flowString);
        result.put("currentstep", String.valueOf(this.currentStep));
        result.put("nextstep", String.valueOf(this.nextStep));
        AppMethodBeat.o(16503);
        return result;
    }

    /**
     * Unlike toMap, lists every stored item in ascending step order, whatever the links. The
     * braces around the item list come from the two separate builders.
     */
    @Override // sg.bigo.sdk.message.funnel.SessionStatBase
    public final String toString() {
        AppMethodBeat.i(16504);
        StringBuilder sb = new StringBuilder(super.toString());
        StringBuilder flow = new StringBuilder();
        for (int i = 0; i < this.flowItems.size(); i++) {
            FlowItem item = this.flowItems.valueAt(i);
            if (flow.length() > 0) {
                flow.append(",");
            }
            if (item != null) {
                flow.append(item.toString());
            }
        }
        flow.append("},").append("currentstep").append("=").append(this.currentStep).append(",").append("nextstep").append("=").append(this.nextStep);
        String sb2 = sb.append(",").append("funnelkey").append("=").append(this.funnelKey).append(",").append("chattype").append("=").append(this.chatType).append(",").append("chatid").append("=").append(this.chatId).append(",").append("fromseqid").append("=").append(this.fromSeqId).append(",").append("toseqid").append("=").append(this.toSeqId).append(",").append("sender").append("=").append(this.sender).append(",").append("flow").append("={").append(flow).toString();
        AppMethodBeat.o(16504);
        return sb2;
    }
}
