/*
 * Takes the http2 framework's reporter callbacks: a domain fronting notice and a flush request. On
 * flush, a background host fetch is queued only when the device has a network, YYGlobals is bound
 * and the linkd link is connected. Otherwise nothing happens.
 */
package sg.bigo.cupid.servicenetwork.http;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.NetworkUtils;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.cupid.servicenetwork.http.dns.HostFetchTask;
import sg.bigo.framework.http2.HttpStatReporter;

/**
 * 网络事件监听器
 */

public final class NetworkEventListener implements HttpStatReporter {

    /**
     * domain fronting 发生事件
     */
    @Override
    public void report(String key, String domain, String host) {
        AppMethodBeat.i(47408);
        StringBuilder sb = new StringBuilder("onDomainFrontingHappen, key =");
        sb.append(key).append(",domian = ").append(domain).append(",host = ").append(host);
        AppMethodBeat.o(47408);
    }

    @Override
    public void flush() {
        AppMethodBeat.i(47409);
        if (NetworkUtils.isNetworkConnected() && YYGlobals.isBound() && LinkdHelper.isConnected()) {
            // Posted to the background executor, so flush returns without waiting for the fetch.
            TaskExecutor.getInstance().post(TaskType.BACKGROUND, new HostFetchTask());
            AppMethodBeat.o(47409);
            return;
        }
        AppMethodBeat.o(47409);
    }
}
