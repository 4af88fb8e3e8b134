/*
 * Sends an event to BLiveStatisSDK under a stat id looked up from its event name in the static
 * eventIds table. Names missing from the table are dropped without any report or error.
 */
package com.proxy.ad.adsdk.report;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class EventReporter {

    public static Set<String> enabledEvents = new HashSet<>(Arrays.asList(
            "ads_sdk_ini"
    ));
    
    // event name -> stat event id
    public static final Map<String, String> eventIds = new HashMap<>();

    static {
        // Filled once when the class loads; after this block, report only reads the unsynchronized
        // HashMap.
        eventIds.put("ads_sdk_ini", "06001001");
        eventIds.put("ads_sdk_config", "06001002");
        eventIds.put("ads_app_request", "06001003");
        eventIds.put("ads_sdk_cache", "06001004");
        eventIds.put("ads_sdk_request", "06001005");
        eventIds.put("ads_adn_request", "06001006");
        eventIds.put("ads_adn_fill", "06001007");
        eventIds.put("ads_app_fill", "06001008");
        eventIds.put("ads_adn_show_3th", "06001009");
        eventIds.put("ads_adn_show_self", "06001010");
        eventIds.put("ads_adn_click", "06001011");
        eventIds.put("ads_sdk_callback", "06001012");
        eventIds.put("ads_sdk_imp_track", "06001013");
        eventIds.put("ads_sdk_cli_track", "06001014");
        eventIds.put("sdk_net_error", "06001015");
        eventIds.put("ads_sdk_vast", "06001016");
        eventIds.put("ads_sdk_video", "06001017");
        eventIds.put("ads_sdk_video_download", "06001018");
        eventIds.put("ads_sdk_rew_video", "06001019");
        eventIds.put("ads_sdk_brand_fill", "06001020");
        eventIds.put("ads_bigo_http", "06001021");
        eventIds.put("ads_sdk_int_show", "06001022");
        eventIds.put("ads_sdk_int_close", "06001023");
        eventIds.put("ads_sdk_alert_report", "06001025");
        eventIds.put("ads_sdk_load_cost", "06001026");
    }

    public static void init() {

    }

    /**
     * Despite its name, eventId is the event name used as the table key: report("ads_adn_fill", p)
     * sends id "06001007" with p.
     */
    public static void report(String eventId, Map<String, String> params) {
        if (!eventIds.containsKey(eventId)) {
            return;
        }
        // reportGeneralEventImmediately receives the mapped id, never the name that was passed in.
        BLiveStatisSDK.instance().reportGeneralEventImmediately(eventIds.get(eventId), params);
    }

}
