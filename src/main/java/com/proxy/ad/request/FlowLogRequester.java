/*
 * Records one load-flow event per construction: builds a LoadEvent for the slot and stage, copies
 * the error codes when an error is given, appends its JSON to the shared flow list and persists
 * that list to flows.log.
 */
package com.proxy.ad.request;

import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.adsdk.network.payload.LoadEvent;

public final class FlowLogRequester extends BaseRequester {

    public FlowLogRequester(String slot, int stage, int isCacheFirst, long startTime, AdError e) {
        // 事件事件上报个数加1
        LoadEvent flowEvent = new LoadEvent(slot, stage, isCacheFirst, startTime);
        if (e != null) {
            flowEvent.errCode = e.getErrorCode();
            flowEvent.subErrCode = e.getErrorSubCode();
        }
        sAllFlows.add(flowEvent.toJson());
        saveToCache("flows.log", sAllFlows);
    }

}
