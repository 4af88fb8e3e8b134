/*
 * Bridges Flutter method and event channels to a protocol SDK. Dart can ask for the next sequence
 * id, poll connection state with optional retries, send one request and await its response, or
 * subscribe to server pushes that are forwarded on the event channel. Each request or push
 * subscription is parsed into a RequestObject and registered with TaskManager, and the returned
 * task id picks the response class by reflection. SDK callbacks hop onto the main-looper handler
 * before touching a channel result or the event sink. registerWith must run first, since it
 * creates that shared handler.
 */
package sg.bigo.flutter.flutter_bsconnection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;

import sg.bigo.flutter.flutter_bsconnection.response.ResponseObject;
import sg.bigo.svcapi.IProtocol;

public class FlutterBsconnectionPlugin implements EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
    /**
     * Main-thread handler shared by all instances; the retry checks and every reply to Flutter go
     * through it, so channel results and the event sink are only touched on the main thread.
     */
    private static Handler sHandler;
    private static Context sContext;

    /**
     * Set by the host app; while it is null, isConnected reports true.
     */
    public static ConnectionChecker connectionChecker;

    /**
     * Set by onListen and cleared by onCancel; push callbacks read it from the SDK's thread and
     * again on the main thread, because a cancel can land between the two reads.
     */
    private EventChannel.EventSink eventSink;
    /**
     * Created lazily and reused for every delayed retry of ensureSendRequest; its tasks run on the
     * timer's own thread, not the main thread.
     */
    private Timer transceiverWaitTimer;

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // Statics are set before the channels exist, so sHandler is ready before any call can
        // arrive.
        sContext = registrar.context();
        sHandler = new Handler(Looper.getMainLooper());

        // One instance serves both channels, so the sink stored through the event channel is the
        // one that push callbacks registered through the method channel see.
        FlutterBsconnectionPlugin instance = new FlutterBsconnectionPlugin();
        MethodChannel methodChannel = new MethodChannel(registrar.messenger(), "sg.bigo.flutter.bsconnection/methodChannel");
        methodChannel.setMethodCallHandler(instance);

        EventChannel eventChannel = new EventChannel(registrar.messenger(), "sg.bigo.flutter.bsconnection/eventChannel");
        eventChannel.setStreamHandler(instance);
    }

    /**
     * Dispatches on the method name; every branch answers result exactly once, except
     * ensureSendRequest, which may answer later from a callback.
     */
    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (call.method.equals("nextSeq")) {
            result.success(ProtoSourceHelper.getInstance().getNextSeqId());
        } else if (call.method.equals("checkConnection")) {
            boolean noRetry = false;
            // noRetry counts only when it is a Boolean; a missing or differently typed argument
            // leaves it false.
            if (call.argument("noRetry") != null && Boolean.class.isAssignableFrom(call.argument("noRetry").getClass())) {
                noRetry = (boolean) call.argument("noRetry");
            }

            // A connected state, or a caller that asked for no retries, gets an immediate answer.
            boolean checkRes = isConnected();
            if (checkRes || noRetry) {
                result.success(checkRes);
                return;
            }

            // Used as a once-only flag: the first runnable that answers puts an entry, and later
            // runnables return early. All of them run on the main looper, one at a time, so no
            // locking is needed.
            final Map resolved = new HashMap<>();
            int i = 1;
            // Schedules 10 checks at 1000, 2000 … 10000 ms. Example: if the link comes up at 3.5
            // s, the 4 s check answers true and the checks from 5 s on do nothing; if it never
            // comes up, only the 10 s check answers, with false.
            for (; i <= 10; ++i) {
                final int currentRetry = i;
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resolved.size() > 0) {
                            return;
                        }
                        if (isConnected()) {
                            resolved.put("t", true);
                            result.success(true);
                            return;
                        }
                        if (currentRetry >= 10) {
                            resolved.put("t", true);
                            result.success(false);
                        }
                    }
                }, i * 1000);
            }

        } else if (call.method.equals("ensureSendRequest")) {
            handleBSProtosTransceiverEnsureSendRequest(call, result);
        } else if (call.method.equals("registerServerBroadcast")) {
            handleBSProtosTransceiverRegisterServerBroadcast(call, result);
        } else {
            result.notImplemented();
        }
    }


    /**
     * Expects call.arguments to be a non-empty list whose first element is the request map;
     * anything else is answered with a params error.
     */
    private void handleBSProtosTransceiverEnsureSendRequest(final MethodCall call, final MethodChannel.Result result) {
        if (List.class.isAssignableFrom(call.arguments.getClass()) && ((List) call.arguments).size() > 0 && Map.class.isAssignableFrom(((List) call.arguments).get(0).getClass())) {
            final RequestObject requestObject = new RequestObject((Map) ((List) call.arguments).get(0));
            final int taskID = TaskManager.shared.addTask(requestObject.resUri, requestObject.resActions);
            // A negative id means TaskManager did not accept the task, so the whole call is
            // re-parsed and retried every 2 seconds, with no limit, until it gets a non-negative
            // id. The Flutter result stays pending meanwhile.
            if (taskID < 0) {
                if (transceiverWaitTimer == null) {
                    transceiverWaitTimer = new Timer();
                }
                transceiverWaitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handleBSProtosTransceiverEnsureSendRequest(call, result);
                    }
                }, 2000);
                return;
            }
            // Both callbacks hop to the main thread, answer Flutter and then release the task, so
            // each accepted addTask here is paired with one releaseTask.
            ProtoSourceHelper.getInstance().send(requestObject, new RequestCallback<ResponseObject>() {
                @Override
                public void onResponse(final ResponseObject iProtocol) {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Fields are wrapped in a one-element list, mirroring the one-element
                            // argument list the request came in.
                            result.success(new ArrayList() {{
                                add(iProtocol.fields);
                            }});
                            TaskManager.shared.releaseTask(taskID);
                        }
                    });
                }

                @Override
                public void onTimeout() {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The error details carry the request URI so a timeout can be traced
                            // on the Dart side.
                            String details = "uri = " + requestObject.uri;
                            result.error("flutter_bsconnection", "timeout", details);
                            TaskManager.shared.releaseTask(taskID);
                        }
                    });
                }

                // Builds the response holder for this task. Example: task id 5 loads
                // ResponseObject_5; any lookup or construction failure is logged and falls back to
                // the base ResponseObject.
                protected ResponseObject createNewInstance() {
                    ResponseObject instance = null;
                    try {
                        Class<?> clazz = Class.forName("sg.bigo.flutter.flutter_bsconnection.response.ResponseObject_" + taskID);
                        clazz.getDeclaredConstructor().setAccessible(true);
                        instance = (ResponseObject) clazz.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        instance = new ResponseObject();
                    }
                    return instance;
                }
            });
        } else {
            result.error("flutter_bsconnection", "params required.", null);
        }
    }

    /**
     * Registers a push listener and answers success(null) at once, without waiting for a push.
     * Pushes are delivered later through the event sink, and the task id is used on every push to
     * choose the response class.
     */
    private void handleBSProtosTransceiverRegisterServerBroadcast(MethodCall call, final MethodChannel.Result result) {
        if (List.class.isAssignableFrom(call.arguments.getClass()) && ((List) call.arguments).size() > 0 && Map.class.isAssignableFrom(((List) call.arguments).get(0).getClass())) {
            final RequestObject requestObject = new RequestObject((Map) ((List) call.arguments).get(0));
            final int taskID = TaskManager.shared.addTask(requestObject.resUri, requestObject.resActions);
            ProtoSourceHelper.getInstance().registerPush(new PushCallBack<ResponseObject>() {
                @Override
                public void onPush(ResponseObject iProtocol) {
                    if (eventSink != null) {
                        // This local result map shadows the method's result parameter. It is the
                        // event payload, e.g. {"uri": resUri, "fields": ...}.
                        final Map result = new HashMap();
                        result.put("uri", requestObject.resUri);
                        result.put("fields", iProtocol.fields);
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread, since onCancel may have
                                // cleared the sink after the post.
                                if (eventSink != null) {
                                    eventSink.success(result);
                                }
                            }
                        });
                    }
                }

                @Override
                protected ResponseObject createNewInstance() {
                    ResponseObject instance = null;
                    try {
                        // Same reflective lookup as in ensureSendRequest, e.g. task 7 loads
                        // ResponseObject_7, falling back to the base class on any failure.
                        Class<?> clazz = Class.forName("sg.bigo.flutter.flutter_bsconnection.response.ResponseObject_" + taskID);
                        clazz.getDeclaredConstructor().setAccessible(true);
                        instance = (ResponseObject) clazz.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        instance = new ResponseObject();
                    }
                    return instance;
                }
            });
            result.success(null);
        } else {
            result.error("flutter_bsconnection", "params required.", null);
        }
    }

    private boolean isConnected() {
        if (connectionChecker == null) {
            // With no checker installed, the connection always counts as up, so checkConnection
            // answers true at once.
            return true;
        }
        return connectionChecker.checkConnection();
    }

    // Event Channel
    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Only one listener is kept; a new listen replaces the previous sink.
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        // Pushes arriving after this are dropped, because both sink checks see null.
        this.eventSink = null;
    }
}
