// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served by any registry): one shared engine whose
// pages are native containers; pages open and close through the "flutter_boost" channel.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.UUID;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.interfaces.IContainerRecord;

import io.flutter.embedding.android.FlutterView;

/** A fragment showing one Flutter page of the shared engine. */
public abstract class FlutterFragment extends Fragment implements IContainerRecord {
    private final String uniqueId = UUID.randomUUID().toString();
    private FlutterView flutterView;

    public abstract String getContainerUrl();

    public abstract Map getContainerUrlParams();

    @Override
    public String uniqueId() {
        return uniqueId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flutterView = new FlutterView(getContext(), FlutterView.RenderMode.texture, FlutterView.TransparencyMode.opaque);
        flutterView.attachToFlutterEngine(FlutterBoost.instance().engine());
        FlutterBoost.instance().onContainerEvent("didInitPageContainer", this, getContainerUrl(), getContainerUrlParams());
        return flutterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FlutterBoost.instance().onContainerEvent("didShowPageContainer", this, getContainerUrl(), getContainerUrlParams());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
            FlutterBoost.instance().onContainerEvent("willDeallocPageContainer", this, getContainerUrl(), getContainerUrlParams());
        }
    }

    /** Dart closed this page; the host decides how the fragment goes away. */
    @Override
    public void finishContainer(Map<String, Object> result) {
    }
}
