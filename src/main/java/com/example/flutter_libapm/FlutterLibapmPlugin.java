/*
 * Handles calls from the Dart side on the "flutter_libapm" method channel and routes each method
 * name to a reporting or timing action. Route reports and startup timestamps go to BLiveStatisSDK
 * and to StartupMonitor's static fields. Render and exception marks go to BSPageStatsMonitor,
 * crash details go through ApmReporter, and trace events go to the static TraceListener. Each
 * branch answers the result once, and unknown names get notImplemented. The static isDisabled flag
 * makes every call answer "ok" without acting.
 */
package com.example.flutter_libapm;

import android.os.SystemClock;

import com.example.flutter_libapm.pageModule.BSPageStatsMonitor;
import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public class FlutterLibapmPlugin implements MethodChannel.MethodCallHandler {
  /**
   * When true, onMethodCall acknowledges every method, even unknown ones, and does nothing else.
   */
  public static boolean isDisabled = false;

  /**
   * 是否开启了crashlog。如果不需要，可以设置为false(默认true)
   */
  public static boolean crashLogEnabled = true;

  /**
   * Plugin registration.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    AppMethodBeat.i(36246);
    // Each registration makes a fresh handler instance. All state it touches is static, so every
    // instance shares it.
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_libapm");
    channel.setMethodCallHandler(new FlutterLibapmPlugin());
    AppMethodBeat.o(36246);
  }

  /**
   * Read only by the "APMTrace#trace" branch; if it is null, trace calls are acknowledged and
   * dropped.
   */
  static TraceListener traceListener;

  public static void setTraceListener(TraceListener listener) {
    traceListener = listener;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    AppMethodBeat.i(36247);
    if (isDisabled) {
      result.success("ok");
      AppMethodBeat.o(36247);
      return;
    }

    switch (call.method) {
      case "RouterAnalyzer#onReport":
        // Non-map arguments skip reporting but still get "ok".
        if (call.arguments instanceof Map) {

          HashMap params = new HashMap<>();

          Map<Object, Object> map = (Map<Object, Object>) call.arguments;
          for (Map.Entry<Object, Object> entry : map.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Every value is stringified, so a null value becomes the text "null"; keys keep their
            // original type.
            params.put(key, String.valueOf(value));

          }

          // Put after the copy loop, so it overrides any incoming "isReportData" key.
          params.put("isReportData", "1");
          BLiveStatisSDK.instance().reportGeneralEventDefer(ReportEvents.routerReportEventId, params);
        }
        result.success("ok");
        break;
      case "StartupMonitor#markEverLogin": {
        if (call.arguments instanceof Boolean) {
          boolean isLogin = (boolean) call.arguments;
          StartupMonitor.log("markIsLogin: " + isLogin);
          // StartupMonitor.reportStartup returns early unless this flag is true, so this call must
          // arrive before the pull-finish mark for a startup report to be sent.
          StartupMonitor.isLogin = isLogin;
        }
        result.success("ok");
      }
      break;
      case "StartupMonitor#markMainViewControllerDidLoad": {
        result.success("ok");
      }
      break;
      case "RenderAnalyzer#beginRender": {
        BSPageStatsMonitor.INSTANCE.markBeginRender();
        result.success(null);
      }
      break;
      case "RenderAnalyzer#finishRender": {
        BSPageStatsMonitor.INSTANCE.markFinishRender();
        result.success(null);
      }
      break;
      case "StartupMonitor#markMainViewControllerDidAppear": {
        StartupMonitor.log("markFirstShow");
        // Only the first appearance is timed; later calls keep the original value.
        if (StartupMonitor.firstShowTime == 0) {
          StartupMonitor.firstShowTime = SystemClock.elapsedRealtime();
        }


        result.success("ok");
      }
      break;
      case "StartupMonitor#markMainViewControllerDidPullDataSuccess": {
        // Success and failure both end the pull phase. Only the first of either triggers the
        // startup report.
        StartupMonitor.markPullFinish();
        result.success("ok");
      }
      break;
      case "StartupMonitor#markMainViewControllerDidPullDataFail": {
        StartupMonitor.markPullFinish();
        result.success("ok");
      }
      break;
      case "CrashReport#onError":
        BSPageStatsMonitor.INSTANCE.markException();

        // If "bucketInfo" is absent, no crash event is reported, but the exception mark and the
        // crash log still run.
        Map bucketInfoMap = (Map) call.argument("bucketInfo");
        if (bucketInfoMap != null) {
          Map<String, Object> bucketInfo = bucketInfoMap;
          String name = (String) bucketInfo.get("name");
          String hash = (String) bucketInfo.get("hash0");
          String message = (String) bucketInfo.get("message");
          String stack = (String) bucketInfo.get("stack");

          HashMap<String, String> extra = new HashMap<>();
          // crash_type is always set, so any bucketInfo map yields a report, even one with none of
          // the four keys.
          extra.put("crash_type", "flutter");
          if (name != null) {
            extra.put("crash_exception_name", name);
          }
          if (hash != null) {
            extra.put("crash_thread_tag", hash);
          }
          if (message != null) {
            extra.put("crash_message", message);
          }
          if (stack != null) {
            extra.put("crash_thread_stack", stack);
          }
          if (extra.size() > 0) {
            ApmReporter.report(ReportEvents.crashReportEventId, extra);
          }
        }

        if (crashLogEnabled) {
          String tag = "flutter_libapm";
          // Missing "exception" or "stackTraceStr" arguments are concatenated as the text "null".
          String exception = "[apm] exception:" + (String) call.argument("exception") + "\n";
          exception += (String) call.argument("stackTraceStr") + "\n";
          if (ApmReporter.delegate != null) {
            ApmReporter.delegate.logEvent(tag, exception);
          }
        }
        result.success(null);
        break;
      case "APMTrace#trace": {
        if (traceListener != null && call.arguments instanceof Map) {
          Map<String, Object> bucketInfo = (Map<String, Object>) call.arguments;
          String name = (String) bucketInfo.get("name");
          Map<String, Object> info = null;
          // A trace without an "info" key reaches the listener with a null map.
          if (bucketInfo.containsKey("info")) {
            info = (Map<String, Object>) bucketInfo.get("info");
          }
          traceListener.onTrace(name, info);
        }
        result.success(null);
      }
      break;
      default:
        result.notImplemented();
    }
    AppMethodBeat.o(36247);
  }

  public native void callNativeCrash();

  /**
   * 数据监听
   */
  public interface TraceListener {
    void onTrace(String name, Map info);
  }
}
