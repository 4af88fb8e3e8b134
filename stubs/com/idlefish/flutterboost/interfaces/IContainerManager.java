// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served by any registry): one shared engine whose
// pages are native containers; pages open and close through the "flutter_boost" channel.
package com.idlefish.flutterboost.interfaces;

public interface IContainerManager {
    IContainerRecord getCurrentTopRecord();
}
