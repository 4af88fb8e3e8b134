/*
 * Turns OkHttp call completions into the HTTP busy signal. Each response-body end or call failure
 * schedules one check a second later, and the pending flag folds further events before it runs
 * into that same check. The check counts running calls on the shared client's dispatcher and marks
 * HTTP as busy when more than one is running.
 */
package sg.bigo.cupid.busy.monitor;

import java.io.IOException;

import okhttp3.Call;

import sg.bigo.common.AppContext;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.cupid.network.DnsEventListener;
import sg.bigo.framework.http.HttpClientProvider;
import sg.bigo.log.Log;

/**
 * 监控Okhttp请求，记录并发量
 * Http 监控
 * callFailed，响应Body结束的时候触发，scheduleBusyUpdate()，延迟1秒执行：
 * 1、清除待更新标记
 * 2、获取当前正在执行的请求数
 * 3、设置 {@link BusyMonitorCenter#httpBusy}：当前的请求量>1
 * 调用上层BusyMonitorCenter来计算网络状态busy
 */
public final class OkHttpBusyListener extends DnsEventListener {

    volatile boolean pending = false;

    @Override
    public final void responseBodyEnd(Call call, long byteCount) {
        scheduleBusyUpdate();
    }

    @Override
    public final void callFailed(Call call, IOException ioe) {
        scheduleBusyUpdate();
    }

    private void scheduleBusyUpdate() {
        if (pending) {
            return;
        }
        pending = true;
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Cleared before counting, so an event that arrives during the check schedules a
                // new one.
                pending = false;

                int httpCount = ComponentRegistry.get(HttpClientProvider.class).getClient().dispatcher().runningCallsCount();
                BusyMonitorCenter center = BusyMonitorCenter.getInstance();
                // Example: 2 running calls give busy; 1 or 0 give idle.
                boolean isHttpBusy = httpCount > 1;
                if (center.httpBusy != isHttpBusy) {
                    center.httpBusy = isHttpBusy;
                    center.refreshState();
                }
                if (AppContext.isStrictMode()) {
                    Log.i("BusyMonitorCenter", "MonitorOkHttp  --> " + (httpCount > 1));
                }
            }
        }, 1000L);
    }
}
