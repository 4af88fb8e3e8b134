/*
 * Turns ad lifecycle actions into event records and queues them for upload. buildEvent copies
 * identifying and timing fields from an AdProxy into an AdEventInfo. The constructor appends that
 * event's JSON to the shared sAllEvents list and persists the list to the adn_event.log cache.
 * shouldRequest lets click and impression events go out even when the base check declines.
 */
package com.proxy.ad.request;

import android.os.SystemClock;
import android.text.TextUtils;

import com.proxy.ad.adsdk.network.payload.AdEventInfo;
import com.proxy.ad.core.proxy.AdProxy;
import com.proxy.ad.log.AdLog;

public final class AdnEventRequester extends BaseRequester {

    private AdEventInfo eventInfo;

    public AdnEventRequester(AdEventInfo eventInfo) {
        this.eventInfo = eventInfo;
        AdLog.debug("BaseCbRequester", "action = " + eventInfo.action + ",proxyInfo = " + eventInfo.adItem);
        // 事件事件上报个数加1
        sAllEvents.add(eventInfo.toJson());
        saveToCache("adn_event.log", sAllEvents);
    }

    /**
     * 构造AdEventInfo
     *
     * @param strAction 事件action
     * @param proxy     广告
     */
    public static AdEventInfo buildEvent(String strAction, AdProxy proxy) {
        AdEventInfo eventInfo = new AdEventInfo();
        eventInfo.slot = proxy.adnSlot();
        eventInfo.action = strAction;
        eventInfo.adId = proxy.adId();
        eventInfo.strategyId = proxy.adnStrategyId();
        eventInfo.creativeId = proxy.adCreativeId();
        eventInfo.adType = proxy.adType();
        // The first event built for a proxy stamps its start time, so beginTs and ts then nearly
        // match.
        if (proxy.mStartReqTime == 0L) {
            proxy.mStartReqTime = System.currentTimeMillis();
        }
        eventInfo.beginTs = proxy.mStartReqTime;
        eventInfo.ts = System.currentTimeMillis();
        eventInfo.adnName = proxy.adnName();
        eventInfo.group = proxy.getGroup();
        eventInfo.placementId = proxy.adnPlacementId();
        eventInfo.configId = proxy.getConfigId();
        eventInfo.sid = proxy.getSid();
        eventInfo.seriesId = proxy.getSeriesId();
        eventInfo.abflags = proxy.abflags();

        if ("clicked".equals(strAction)
                || "impression".equals(strAction)) {
            // impression 和 click事件需要上传额外字段
            if (TextUtils.isEmpty(proxy.mProxyInfo)) {
                proxy.mProxyInfo = proxy.getProxyInfo();
            }
            eventInfo.adItem = proxy.mProxyInfo;
            eventInfo.scene = proxy.getScene();
            eventInfo.statext = proxy.getStatExt();
        }

        return eventInfo;
    }

    @Override
    public final boolean shouldRequest() {
        // Every request that goes ahead, including the forced click and impression ones, records
        // the monotonic clock in the shared sLastRequestTime.
        if (super.shouldRequest()
                || "clicked".equals(eventInfo.action)
                || "impression".equals(eventInfo.action)) {
            sLastRequestTime = SystemClock.elapsedRealtime();
            return true;
        }
        return false;
    }

}
