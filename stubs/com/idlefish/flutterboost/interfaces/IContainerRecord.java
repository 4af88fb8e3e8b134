// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served by any registry): one shared engine whose
// pages are native containers; pages open and close through the "flutter_boost" channel.
package com.idlefish.flutterboost.interfaces;

import java.util.Map;

public interface IContainerRecord {
    String uniqueId();

    void finishContainer(Map<String, Object> result);
}
