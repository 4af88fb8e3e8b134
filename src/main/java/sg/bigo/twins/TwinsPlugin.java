package sg.bigo.twins;

import android.os.Handler;
import android.os.Looper;

import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridges the host and Dart. Dart calls in through the method channel, and events go out through
 * the event channel as maps of name and params. While no sink listens, events queue in
 * pendingEvents and are flushed in order on the next accepted onListen.
 */
public final class TwinsPlugin implements EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
    private static Handler mainHandler;
    /**
     * Shared by all instances. It is set or cleared only by the instance whose messenger is the
     * current engine's DartExecutor.
     */
    static EventChannel.EventSink eventSink;
    /**
     * The weak reference does not keep the messenger alive. Once it is collected, onListen and
     * onCancel ignore this instance.
     */
    private WeakReference<BinaryMessenger> dartExecutorRef;
    /**
     * Access is synchronized on the list itself.
     */
    static List<Map> pendingEvents;

    static {
        AppMethodBeat.i(36596);
        mainHandler = new Handler(Looper.getMainLooper());
        pendingEvents = new ArrayList<>();
        AppMethodBeat.o(36596);
    }

    /**
     * One instance serves both channels on the registrar's messenger. The channel names must match
     * the Dart side.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        AppMethodBeat.i(36582);
        TwinsPlugin twinsPlugin = new TwinsPlugin();
        twinsPlugin.dartExecutorRef = new WeakReference<>(registrar.messenger());
        new MethodChannel(registrar.messenger(), "sg.bigo.twins/methodChannel").setMethodCallHandler(twinsPlugin);
        new EventChannel(registrar.messenger(), "sg.bigo.twins/eventChannel").setStreamHandler(twinsPlugin);
        AppMethodBeat.o(36582);
    }

    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        AppMethodBeat.i(36583);
        // This expects params.canvasRect.width/height and params.contentRect.x/y as doubles. A
        // missing key throws NullPointerException, and a number sent from Dart as int arrives as
        // Integer and fails the Double cast.
        if (methodCall.method.equals("displayContent")) {
            String str = (String) methodCall.argument("uuid");
            Map map = (Map) methodCall.argument("params");
            double doubleValue = ((Double) ((Map) map.get("canvasRect")).get("width")).doubleValue();
            double doubleValue2 = ((Double) ((Map) map.get("canvasRect")).get("height")).doubleValue();
            double doubleValue3 = ((Double) ((Map) map.get("contentRect")).get("x")).doubleValue();
            double doubleValue4 = ((Double) ((Map) map.get("contentRect")).get("y")).doubleValue();
            TwinsFlutterHost.instance.updateFragment(str, doubleValue, doubleValue2, doubleValue3, doubleValue4);
            result.success(null);
            AppMethodBeat.o(36583);
        } else if (methodCall.method.equals("restoreFragments")) {
            // One entry per fragment still referenced, with its size converted from px to dp.
            // Collected references are skipped, so the reply can be shorter than the fragment
            // list.
            ArrayList arrayList = new ArrayList();
            List<WeakReference<TwinsFragment>> list = TwinsFlutterHost.instance.fragments;
            for (int i = 0; i < list.size(); i++) {
                TwinsFragment twinsFragment = list.get(i).get();
                if (twinsFragment != null) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("uuid", twinsFragment.uuid);
                    hashMap.put("params", twinsFragment.getParams());
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("width", Double.valueOf((double) TwinsFlutterHost.pxToDp(twinsFragment.getWidth())));
                    hashMap2.put("height", Double.valueOf((double) TwinsFlutterHost.pxToDp(twinsFragment.getHeight())));
                    hashMap.put("size", hashMap2);
                    hashMap.put("visible", twinsFragment.getNowVisible());
                    arrayList.add(hashMap);
                }
            }
            result.success(arrayList);
            AppMethodBeat.o(36583);
        } else if (methodCall.method.equals("restoreDaemons")) {
            // Same walk over daemons, returning only uuid and params and skipping collected
            // references.
            ArrayList arrayList2 = new ArrayList();
            List<WeakReference<DaemonRef>> list2 = TwinsFlutterHost.instance.fragmentHolders;
            for (int i2 = 0; i2 < list2.size(); i2++) {
                DaemonRef daemonRef = list2.get(i2).get();
                if (daemonRef != null) {
                    HashMap hashMap3 = new HashMap();
                    hashMap3.put("uuid", daemonRef.uuid);
                    hashMap3.put("params", daemonRef.params);
                    arrayList2.add(hashMap3);
                }
            }
            result.success(arrayList2);
            AppMethodBeat.o(36583);
        } else if (methodCall.method.equals("postMessageToDaemon")) {
            String str2 = (String) methodCall.argument("uuid");
            // The body is read but not forwarded to any daemon.
            methodCall.argument("body");
            List<WeakReference<DaemonRef>> list3 = TwinsFlutterHost.instance.fragmentHolders;
            for (int i3 = 0; i3 < list3.size(); i3++) {
                DaemonRef daemonRef2 = list3.get(i3).get();
                if (daemonRef2 != null) {
                    daemonRef2.uuid.equals(str2);
                }
            }
            result.success(null);
            AppMethodBeat.o(36583);
        } else if (methodCall.method.equals("markSurfaceStable")) {
            TwinsFlutterHost.instance.sizeDirty = true;
            TwinsFlutterHost.instance.recycleRenderCache();
            result.success(null);
            AppMethodBeat.o(36583);
        } else if (methodCall.method.equals("dismissDialog")) {
            // Replies with success even when no dialog is open.
            if (TwinsDialog.current != null) {
                TwinsDialog.dismissCurrent();
            }
            result.success(null);
            AppMethodBeat.o(36583);
        } else {
            // Unknown method names get notImplemented rather than an error.
            result.notImplemented();
            AppMethodBeat.o(36583);
        }
    }

    public final void onListen(Object obj, EventChannel.EventSink eventSink2) {
        AppMethodBeat.i(36584);
        // Listen requests are ignored unless this instance's messenger is the current engine's
        // DartExecutor, so a plugin left over from an earlier engine cannot take the sink.
        if (this.dartExecutorRef == null || this.dartExecutorRef.get() == null || TwinsFlutterHost.instance.flutterEngine == null || this.dartExecutorRef.get() != TwinsFlutterHost.instance.flutterEngine.getDartExecutor()) {
            AppMethodBeat.o(36584);
            return;
        }
        eventSink = eventSink2;
        try {
            // Queued events are sent in the order they were added, then the queue is cleared. The
            // sink is stored first, so later sends go straight to it.
            synchronized (pendingEvents) {
                if (pendingEvents.size() > 0) {
                    for (int i = 0; i < pendingEvents.size(); i++) {
                        eventSink2.success(pendingEvents.get(i));
                    }
                    pendingEvents.clear();
                }
            }
        } finally {
            AppMethodBeat.o(36584);
        }
    }

    public final void onCancel(Object obj) {
        AppMethodBeat.i(36585);
        // The same engine check applies, so a cancel from a stale instance cannot cut off the
        // current listener. After a cancel, events queue again.
        if (this.dartExecutorRef != null && this.dartExecutorRef.get() != null && TwinsFlutterHost.instance.flutterEngine != null && this.dartExecutorRef.get() == TwinsFlutterHost.instance.flutterEngine.getDartExecutor()) {
            eventSink = null;
        }
        AppMethodBeat.o(36585);
    }

    /**
     * Sends {name: createFragment, params: {uuid, params}} at once when a sink exists; otherwise
     * it queues the event.
     */
    static void sendCreateFragment(String str, Map map) {
        AppMethodBeat.i(36586);
        HashMap hashMap = new HashMap();
        hashMap.put("name", "createFragment");
        HashMap hashMap2 = new HashMap();
        hashMap2.put("uuid", str);
        hashMap2.put("params", map);
        hashMap.put("params", hashMap2);
        if (eventSink != null) {
            eventSink.success(hashMap);
            AppMethodBeat.o(36586);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(hashMap);
            } finally {
                AppMethodBeat.o(36586);
            }
        }
    }

    /**
     * Unlike the other senders, this one posts to the main looper. It can be called from any
     * thread and is delivered after work already queued there.
     */
    public static void sendDestroyFragment(final String str) {
        AppMethodBeat.i(36587);
        mainHandler.post(new Runnable() {
            public final void run() {
                AppMethodBeat.i(36581);
                HashMap hashMap = new HashMap();
                hashMap.put("name", "destroyFragment");
                HashMap hashMap2 = new HashMap();
                hashMap2.put("uuid", str);
                hashMap.put("params", hashMap2);
                if (TwinsPlugin.eventSink != null) {
                    TwinsPlugin.eventSink.success(hashMap);
                    AppMethodBeat.o(36581);
                    return;
                }
                synchronized (TwinsPlugin.pendingEvents) {
                    try {
                        TwinsPlugin.pendingEvents.add(hashMap);
                    } finally {
                        AppMethodBeat.o(36581);
                    }
                }
            }
        });
        AppMethodBeat.o(36587);
    }

    /**
     * The width and height are sent exactly as passed, nested under params.
     */
    static void sendSizingFragment(String str, double d, double d2) {
        AppMethodBeat.i(36588);
        HashMap hashMap = new HashMap();
        hashMap.put("name", "sizingFragment");
        HashMap hashMap2 = new HashMap();
        hashMap2.put("uuid", str);
        HashMap hashMap3 = new HashMap();
        hashMap3.put("width", Double.valueOf(d));
        hashMap3.put("height", Double.valueOf(d2));
        hashMap2.put("params", hashMap3);
        hashMap.put("params", hashMap2);
        if (eventSink != null) {
            eventSink.success(hashMap);
            AppMethodBeat.o(36588);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(hashMap);
            } finally {
                AppMethodBeat.o(36588);
            }
        }
    }

    static void sendShowFragment(String str) {
        AppMethodBeat.i(36589);
        HashMap hashMap = new HashMap();
        hashMap.put("name", "showFragment");
        HashMap hashMap2 = new HashMap();
        hashMap2.put("uuid", str);
        hashMap.put("params", hashMap2);
        if (eventSink != null) {
            eventSink.success(hashMap);
            AppMethodBeat.o(36589);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(hashMap);
            } finally {
                AppMethodBeat.o(36589);
            }
        }
    }

    static void sendHideFragment(String str) {
        AppMethodBeat.i(36590);
        HashMap hashMap = new HashMap();
        hashMap.put("name", "hideFragment");
        HashMap hashMap2 = new HashMap();
        hashMap2.put("uuid", str);
        hashMap.put("params", hashMap2);
        if (eventSink != null) {
            eventSink.success(hashMap);
            AppMethodBeat.o(36590);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(hashMap);
            } finally {
                AppMethodBeat.o(36590);
            }
        }
    }

    static void sendSetFragmentParams(String str, Map map) {
        AppMethodBeat.i(36591);
        HashMap hashMap = new HashMap();
        hashMap.put("name", "setFragmentParams");
        HashMap hashMap2 = new HashMap();
        hashMap2.put("uuid", str);
        hashMap2.put("params", map);
        hashMap.put("params", hashMap2);
        if (eventSink != null) {
            eventSink.success(hashMap);
            AppMethodBeat.o(36591);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(hashMap);
            } finally {
                AppMethodBeat.o(36591);
            }
        }
    }

    static void sendBackFragment(String str) {
        AppMethodBeat.i(36592);
        HashMap hashMap = new HashMap();
        hashMap.put("name", "backFragment");
        HashMap hashMap2 = new HashMap();
        hashMap2.put("uuid", str);
        hashMap.put("params", hashMap2);
        if (eventSink != null) {
            eventSink.success(hashMap);
            AppMethodBeat.o(36592);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(hashMap);
            } finally {
                AppMethodBeat.o(36592);
            }
        }
    }

    static void sendDestroyDaemon(String str) {
        AppMethodBeat.i(36593);
        HashMap hashMap = new HashMap();
        hashMap.put("name", "destroyDaemon");
        HashMap hashMap2 = new HashMap();
        hashMap2.put("uuid", str);
        hashMap.put("params", hashMap2);
        if (eventSink != null) {
            eventSink.success(hashMap);
            AppMethodBeat.o(36593);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(hashMap);
            } finally {
                AppMethodBeat.o(36593);
            }
        }
    }

    /**
     * keyboardHeight arrives in dp from the popup listener, which always passes an
     * animationDuration of 0.
     */
    static void sendKeyboardPresenting(double d, double d2) {
        AppMethodBeat.i(36594);
        HashMap hashMap = new HashMap();
        hashMap.put("name", "keyboardPresenting");
        HashMap hashMap2 = new HashMap();
        hashMap2.put("keyboardHeight", Double.valueOf(d));
        hashMap2.put("animationDuration", Double.valueOf(d2));
        hashMap.put("params", hashMap2);
        if (eventSink != null) {
            eventSink.success(hashMap);
            AppMethodBeat.o(36594);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(hashMap);
            } finally {
                AppMethodBeat.o(36594);
            }
        }
    }

    static void sendKeyboardDismissing(double d) {
        AppMethodBeat.i(36595);
        HashMap hashMap = new HashMap();
        hashMap.put("name", "keyboardDismissing");
        HashMap hashMap2 = new HashMap();
        hashMap2.put("animationDuration", Double.valueOf(d));
        hashMap.put("params", hashMap2);
        if (eventSink != null) {
            eventSink.success(hashMap);
            AppMethodBeat.o(36595);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(hashMap);
            } finally {
                AppMethodBeat.o(36595);
            }
        }
    }
}
