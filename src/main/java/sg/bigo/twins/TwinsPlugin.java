/*
 * Connects native fragment state with Dart over two channels. The method channel handler answers
 * Dart requests by reading or updating TwinsFlutterHost.instance. The static send methods push
 * events, each a map of name and params, through the event channel. While no sink is attached,
 * events go into the static pendingEvents list, and onListen flushes them in order once the host
 * engine's listener subscribes. A plugin instance holds only a weak reference to its messenger,
 * and onListen and onCancel act only when that messenger is the host engine's Dart executor, so
 * the shared static sink belongs to that engine alone.
 */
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

public final class TwinsPlugin implements EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
    /**
     * Main-looper handler, used only by sendDestroyFragment to post its work.
     */
    private static Handler mainHandler;
    /**
     * Sink of the host engine's listener; null before the first onListen and after onCancel, and
     * while null every send method queues its event instead.
     */
    static EventChannel.EventSink eventSink;
    /**
     * Held weakly so the plugin does not keep the messenger alive; once cleared, onListen and
     * onCancel do nothing.
     */
    private WeakReference<BinaryMessenger> dartExecutorRef;
    /**
     * Events waiting for a sink, in send order; every access locks the list itself.
     */
    static List<Map> pendingEvents;

    static {
        AppMethodBeat.i(36596);
        mainHandler = new Handler(Looper.getMainLooper());
        pendingEvents = new ArrayList<>();
        AppMethodBeat.o(36596);
    }

    /**
     * One instance handles both channels on the registrar's messenger and remembers that messenger
     * for the engine check in onListen and onCancel.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        AppMethodBeat.i(36582);
        TwinsPlugin twinsPlugin = new TwinsPlugin();
        twinsPlugin.dartExecutorRef = new WeakReference<>(registrar.messenger());
        new MethodChannel(registrar.messenger(), "sg.bigo.twins/methodChannel").setMethodCallHandler(twinsPlugin);
        new EventChannel(registrar.messenger(), "sg.bigo.twins/eventChannel").setStreamHandler(twinsPlugin);
        AppMethodBeat.o(36582);
    }

    /**
     * Dispatches on the method name; each handled name replies success, and any other name gets
     * notImplemented.
     */
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        AppMethodBeat.i(36583);
        if (methodCall.method.equals("displayContent")) {
            String uuid = (String) methodCall.argument("uuid");
            Map params = (Map) methodCall.argument("params");
            // params must hold canvasRect with width and height and contentRect with x and y, each
            // a Double; a missing key or another number type throws here before any reply is sent.
            double canvasWidth = ((Double) ((Map) params.get("canvasRect")).get("width")).doubleValue();
            double canvasHeight = ((Double) ((Map) params.get("canvasRect")).get("height")).doubleValue();
            double contentX = ((Double) ((Map) params.get("contentRect")).get("x")).doubleValue();
            double contentY = ((Double) ((Map) params.get("contentRect")).get("y")).doubleValue();
            TwinsFlutterHost.instance.updateFragment(uuid, canvasWidth, canvasHeight, contentX, contentY);
            result.success(null);
            AppMethodBeat.o(36583);
        } else if (methodCall.method.equals("restoreFragments")) {
            // Lists each fragment still reachable through its weak reference with its uuid,
            // params, width and height passed through pxToDp, and visibility; collected fragments
            // are skipped, so an empty list means none remain.
            ArrayList fragmentInfos = new ArrayList();
            List<WeakReference<TwinsFragment>> fragments = TwinsFlutterHost.instance.fragments;
            for (int i = 0; i < fragments.size(); i++) {
                TwinsFragment twinsFragment = fragments.get(i).get();
                if (twinsFragment != null) {
                    HashMap fragmentInfo = new HashMap();
                    fragmentInfo.put("uuid", twinsFragment.uuid);
                    fragmentInfo.put("params", twinsFragment.getParams());
                    HashMap size = new HashMap();
                    size.put("width", Double.valueOf(TwinsFlutterHost.pxToDp(twinsFragment.getWidth())));
                    size.put("height", Double.valueOf(TwinsFlutterHost.pxToDp(twinsFragment.getHeight())));
                    fragmentInfo.put("size", size);
                    fragmentInfo.put("visible", twinsFragment.getNowVisible());
                    fragmentInfos.add(fragmentInfo);
                }
            }
            result.success(fragmentInfos);
            AppMethodBeat.o(36583);
        } else if (methodCall.method.equals("restoreDaemons")) {
            // Same walk over the host's fragmentHolders, reporting uuid and params for each daemon
            // still reachable.
            ArrayList daemonInfos = new ArrayList();
            List<WeakReference<DaemonRef>> daemons = TwinsFlutterHost.instance.fragmentHolders;
            for (int i = 0; i < daemons.size(); i++) {
                DaemonRef daemonRef = daemons.get(i).get();
                if (daemonRef != null) {
                    HashMap daemonInfo = new HashMap();
                    daemonInfo.put("uuid", daemonRef.uuid);
                    daemonInfo.put("params", daemonRef.params);
                    daemonInfos.add(daemonInfo);
                }
            }
            result.success(daemonInfos);
            AppMethodBeat.o(36583);
        } else if (methodCall.method.equals("postMessageToDaemon")) {
            String uuid = (String) methodCall.argument("uuid");
            // The body is read but not forwarded to any daemon.
            methodCall.argument("body");
            List<WeakReference<DaemonRef>> daemons = TwinsFlutterHost.instance.fragmentHolders;
            for (int i = 0; i < daemons.size(); i++) {
                DaemonRef daemonRef = daemons.get(i).get();
                if (daemonRef != null) {
                    daemonRef.uuid.equals(uuid);
                }
            }
            // Replies success whether or not a daemon with that uuid was found.
            result.success(null);
            AppMethodBeat.o(36583);
        } else if (methodCall.method.equals("markSurfaceStable")) {
            // Marks the host's size dirty, then recycles its render cache, both before replying.
            TwinsFlutterHost.instance.sizeDirty = true;
            TwinsFlutterHost.instance.recycleRenderCache();
            result.success(null);
            AppMethodBeat.o(36583);
        } else if (methodCall.method.equals("dismissDialog")) {
            // Dismisses only when a dialog is current, and replies success either way.
            if (TwinsDialog.current != null) {
                TwinsDialog.dismissCurrent();
            }
            result.success(null);
            AppMethodBeat.o(36583);
        } else {
            result.notImplemented();
            AppMethodBeat.o(36583);
        }
    }

    public final void onListen(Object arguments, EventChannel.EventSink sink) {
        AppMethodBeat.i(36584);
        // Ignores a subscription when the messenger is gone, when the host has no engine yet, or
        // when the messenger is not that engine's Dart executor.
        if (this.dartExecutorRef == null || this.dartExecutorRef.get() == null || TwinsFlutterHost.instance.flutterEngine == null || this.dartExecutorRef.get() != TwinsFlutterHost.instance.flutterEngine.getDartExecutor()) {
            AppMethodBeat.o(36584);
            return;
        }
        // The sink is stored first, then queued events are replayed in insertion order and the
        // queue is emptied, all while holding the list's lock.
        eventSink = sink;
        try {
            synchronized (pendingEvents) {
                if (pendingEvents.size() > 0) {
                    for (int i = 0; i < pendingEvents.size(); i++) {
                        sink.success(pendingEvents.get(i));
                    }
                    pendingEvents.clear();
                }
            }
        } finally {
            AppMethodBeat.o(36584);
        }
    }

    public final void onCancel(Object arguments) {
        AppMethodBeat.i(36585);
        // Clears the shared sink only for the engine it belongs to, so a cancel from another
        // messenger leaves the active listener attached.
        if (this.dartExecutorRef != null && this.dartExecutorRef.get() != null && TwinsFlutterHost.instance.flutterEngine != null && this.dartExecutorRef.get() == TwinsFlutterHost.instance.flutterEngine.getDartExecutor()) {
            eventSink = null;
        }
        AppMethodBeat.o(36585);
    }

    /**
     * Builds {name: createFragment, params: {uuid, params}}; for example uuid "a" with params p
     * sends {name: createFragment, params: {uuid: "a", params: p}} straight to the sink, or queues
     * it when there is none.
     */
    static void sendCreateFragment(String uuid, Map params) {
        AppMethodBeat.i(36586);
        HashMap event = new HashMap();
        event.put("name", "createFragment");
        HashMap eventParams = new HashMap();
        eventParams.put("uuid", uuid);
        eventParams.put("params", params);
        event.put("params", eventParams);
        if (eventSink != null) {
            eventSink.success(event);
            AppMethodBeat.o(36586);
            return;
        }
        // The queue is locked so an append cannot interleave with a replay in onListen.
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(event);
            } finally {
                AppMethodBeat.o(36586);
            }
        }
    }

    /**
     * Unlike the other send methods it posts its work to the main looper, so the event is built
     * and sent or queued later, and events sent directly by the same main-thread code after this
     * call can reach the sink first.
     */
    public static void sendDestroyFragment(final String uuid) {
        AppMethodBeat.i(36587);
        mainHandler.post(new Runnable() {
            public final void run() {
                AppMethodBeat.i(36581);
                HashMap event = new HashMap();
                event.put("name", "destroyFragment");
                HashMap eventParams = new HashMap();
                eventParams.put("uuid", uuid);
                event.put("params", eventParams);
                if (TwinsPlugin.eventSink != null) {
                    TwinsPlugin.eventSink.success(event);
                    AppMethodBeat.o(36581);
                    return;
                }
                synchronized (TwinsPlugin.pendingEvents) {
                    try {
                        TwinsPlugin.pendingEvents.add(event);
                    } finally {
                        AppMethodBeat.o(36581);
                    }
                }
            }
        });
        AppMethodBeat.o(36587);
    }

    /**
     * The size sits under params.params; for example width 100 and height 50 give {name:
     * sizingFragment, params: {uuid, params: {width: 100.0, height: 50.0}}}.
     */
    static void sendSizingFragment(String uuid, double width, double height) {
        AppMethodBeat.i(36588);
        HashMap event = new HashMap();
        event.put("name", "sizingFragment");
        HashMap eventParams = new HashMap();
        eventParams.put("uuid", uuid);
        HashMap size = new HashMap();
        size.put("width", Double.valueOf(width));
        size.put("height", Double.valueOf(height));
        eventParams.put("params", size);
        event.put("params", eventParams);
        if (eventSink != null) {
            eventSink.success(event);
            AppMethodBeat.o(36588);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(event);
            } finally {
                AppMethodBeat.o(36588);
            }
        }
    }

    /**
     * Carries only the uuid; the hide, back and destroy-daemon events below have the same shape
     * under their own names.
     */
    static void sendShowFragment(String uuid) {
        AppMethodBeat.i(36589);
        HashMap event = new HashMap();
        event.put("name", "showFragment");
        HashMap eventParams = new HashMap();
        eventParams.put("uuid", uuid);
        event.put("params", eventParams);
        if (eventSink != null) {
            eventSink.success(event);
            AppMethodBeat.o(36589);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(event);
            } finally {
                AppMethodBeat.o(36589);
            }
        }
    }

    /**
     * Same uuid-only shape as showFragment, named hideFragment.
     */
    static void sendHideFragment(String uuid) {
        AppMethodBeat.i(36590);
        HashMap event = new HashMap();
        event.put("name", "hideFragment");
        HashMap eventParams = new HashMap();
        eventParams.put("uuid", uuid);
        event.put("params", eventParams);
        if (eventSink != null) {
            eventSink.success(event);
            AppMethodBeat.o(36590);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(event);
            } finally {
                AppMethodBeat.o(36590);
            }
        }
    }

    /**
     * Same shape as createFragment, named setFragmentParams, carrying the caller's params map.
     */
    static void sendSetFragmentParams(String uuid, Map params) {
        AppMethodBeat.i(36591);
        HashMap event = new HashMap();
        event.put("name", "setFragmentParams");
        HashMap eventParams = new HashMap();
        eventParams.put("uuid", uuid);
        eventParams.put("params", params);
        event.put("params", eventParams);
        if (eventSink != null) {
            eventSink.success(event);
            AppMethodBeat.o(36591);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(event);
            } finally {
                AppMethodBeat.o(36591);
            }
        }
    }

    /**
     * Same uuid-only shape, named backFragment.
     */
    static void sendBackFragment(String uuid) {
        AppMethodBeat.i(36592);
        HashMap event = new HashMap();
        event.put("name", "backFragment");
        HashMap eventParams = new HashMap();
        eventParams.put("uuid", uuid);
        event.put("params", eventParams);
        if (eventSink != null) {
            eventSink.success(event);
            AppMethodBeat.o(36592);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(event);
            } finally {
                AppMethodBeat.o(36592);
            }
        }
    }

    /**
     * Same uuid-only shape, named destroyDaemon.
     */
    static void sendDestroyDaemon(String uuid) {
        AppMethodBeat.i(36593);
        HashMap event = new HashMap();
        event.put("name", "destroyDaemon");
        HashMap eventParams = new HashMap();
        eventParams.put("uuid", uuid);
        event.put("params", eventParams);
        if (eventSink != null) {
            eventSink.success(event);
            AppMethodBeat.o(36593);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(event);
            } finally {
                AppMethodBeat.o(36593);
            }
        }
    }

    /**
     * Carries no uuid; the host activity's popup calls it with a height passed through pxToDp and
     * a duration of 0.
     */
    static void sendKeyboardPresenting(double keyboardHeight, double animationDuration) {
        AppMethodBeat.i(36594);
        HashMap event = new HashMap();
        event.put("name", "keyboardPresenting");
        HashMap eventParams = new HashMap();
        eventParams.put("keyboardHeight", Double.valueOf(keyboardHeight));
        eventParams.put("animationDuration", Double.valueOf(animationDuration));
        event.put("params", eventParams);
        if (eventSink != null) {
            eventSink.success(event);
            AppMethodBeat.o(36594);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(event);
            } finally {
                AppMethodBeat.o(36594);
            }
        }
    }

    /**
     * Sends only the duration; the host activity passes 0 whenever the reported height is not
     * positive.
     */
    static void sendKeyboardDismissing(double animationDuration) {
        AppMethodBeat.i(36595);
        HashMap event = new HashMap();
        event.put("name", "keyboardDismissing");
        HashMap eventParams = new HashMap();
        eventParams.put("animationDuration", Double.valueOf(animationDuration));
        event.put("params", eventParams);
        if (eventSink != null) {
            eventSink.success(event);
            AppMethodBeat.o(36595);
            return;
        }
        synchronized (pendingEvents) {
            try {
                pendingEvents.add(event);
            } finally {
                AppMethodBeat.o(36595);
            }
        }
    }
}
