// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served by any registry): one shared engine whose
// pages are native containers; pages open and close through the "flutter_boost" channel.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;
import java.util.UUID;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.interfaces.IContainerRecord;

import io.flutter.embedding.android.FlutterView;

/** An activity showing one Flutter page of the shared engine. */
public abstract class BoostFlutterActivity extends Activity implements IContainerRecord {
    private final String uniqueId = UUID.randomUUID().toString();
    private FlutterView flutterView;

    public abstract String getContainerUrl();

    public abstract Map getContainerUrlParams();

    @Override
    public String uniqueId() {
        return uniqueId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this, FlutterView.RenderMode.texture, FlutterView.TransparencyMode.opaque);
        flutterView.attachToFlutterEngine(FlutterBoost.instance().engine());
        setContentView(flutterView);
        FlutterBoost.instance().onContainerEvent("didInitPageContainer", this, getContainerUrl(), getContainerUrlParams());
    }

    @Override
    public void onResume() {
        super.onResume();
        FlutterBoost.instance().engine().getLifecycleChannel().appIsResumed();
        FlutterBoost.instance().onContainerEvent("didShowPageContainer", this, getContainerUrl(), getContainerUrlParams());
    }

    @Override
    public void onPause() {
        super.onPause();
        FlutterBoost.instance().engine().getLifecycleChannel().appIsPaused();
    }

    @Override
    public void onDestroy() {
        flutterView.detachFromFlutterEngine();
        FlutterBoost.instance().onContainerEvent("willDeallocPageContainer", this, getContainerUrl(), getContainerUrlParams());
        super.onDestroy();
    }

    /**
     * The result map is ignored and the activity just finishes, whereas FlutterBoost's own
     * activity first hands the result back as the activity result.
     */
    @Override
    public void finishContainer(Map<String, Object> result) {
        finish();
    }
}
