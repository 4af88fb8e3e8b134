/*
 * Picks the IStatSender for a numeric type. Type 1 maps to the HttpSenderConfig singleton when a
 * Context is given, and type 2 maps to the NoOpTcpSender singleton. Every other case gets an
 * internal sender that only logs a warning and discards the data. The helpers pass a send trigger
 * or a foreground or background change to both the HTTP and TCP singletons.
 */
package sg.bigo.sdk.blivestat.d;

import android.content.Context;
import android.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.List;

import sg.bigo.sdk.blivestat.IHttpSenderConfig;
import sg.bigo.sdk.blivestat.ITcpSenderConfig;
import sg.bigo.sdk.blivestat.d.a.HttpSenderConfig;
import sg.bigo.sdk.blivestat.d.b.NoOpTcpSender;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.log.LogDelegate;

public class StatSenderFactory {
    /**
     * Single shared EmptyStatSender, returned for unknown types and for type 1 without a Context.
     */
    private static IStatSender defaultSender;

    static {
        AppMethodBeat.i(10699);
        defaultSender = new EmptyStatSender();
        AppMethodBeat.o(10699);
    }

    /**
     * Every method only logs a warning: data passed in is dropped, and a callback set here is
     * never invoked.
     */
    static class EmptyStatSender implements IStatSender {
        private EmptyStatSender() {
        }

        @Override // sg.bigo.sdk.blivestat.d.IStatSender
        public void setResultCallback(ISenderResultCallback callback) {
            AppMethodBeat.i(10688);
            LogDelegate.warn("BLiveStatisSDK", "setSenderResultCallback from empty sender");
            AppMethodBeat.o(10688);
        }

        @Override // sg.bigo.sdk.blivestat.d.IStatSender
        public void reportBytes(int event, byte[] data, int priority, List<Pair<String, Long>> pairList) {
            AppMethodBeat.i(10689);
            LogDelegate.warn("BLiveStatisSDK", "reportEventData for byte from empty sender");
            AppMethodBeat.o(10689);
        }

        @Override // sg.bigo.sdk.blivestat.d.IStatSender
        public void reportInfo(int event, IInfo info, int priority, List<Pair<String, Long>> pairList) {
            AppMethodBeat.i(10690);
            LogDelegate.warn("BLiveStatisSDK", "reportEventData for info from empty sender");
            AppMethodBeat.o(10690);
        }

        @Override // sg.bigo.sdk.blivestat.d.IStatSender
        public void reportEventData(int event, String key, HashMap<String, String> keyValueParams, int priority, List<Pair<String, Long>> pairList) {
            AppMethodBeat.i(10691);
            LogDelegate.warn("BLiveStatisSDK", "reportEventData for event from empty sender");
            AppMethodBeat.o(10691);
        }

        @Override // sg.bigo.sdk.blivestat.d.IStatSender
        public void triggerSend() {
            AppMethodBeat.i(10692);
            LogDelegate.warn("BLiveStatisSDK", "triggerSend from empty sender");
            AppMethodBeat.o(10692);
        }
    }

    public static ITcpSenderConfig getTcpSenderConfig() {
        AppMethodBeat.i(10698);
        NoOpTcpSender instance = NoOpTcpSender.getInstance();
        AppMethodBeat.o(10698);
        return instance;
    }

    public static IStatSender getSender(Context context, int type) {
        AppMethodBeat.i(10693);
        // Starts from the logging-only sender, so any case below that assigns nothing returns it,
        // e.g. type 1 with a null context, or type 3.
        IStatSender sender = defaultSender;
        switch (type) {
            case 1:
                if (context != null) {
                    sender = HttpSenderConfig.getInstance(context);
                    break;
                }
                break;
            case 2:
                sender = NoOpTcpSender.getInstance();
                break;
        }
        AppMethodBeat.o(10693);
        return sender;
    }

    public static void triggerSend(Context context) {
        AppMethodBeat.i(10694);
        // With a null context this call reaches the logging-only sender, which just logs, while
        // the TCP call below runs either way.
        getSender(context, 1).triggerSend();
        getSender(context, 2).triggerSend();
        AppMethodBeat.o(10694);
    }

    /**
     * Notifies the HTTP config first, then the TCP one; the background method below uses the same
     * order.
     */
    public static void onEnterForeground2(Context context) {
        AppMethodBeat.i(10695);
        getHttpSenderConfig(context).onEnterForeground();
        getTcpSenderConfig().onEnterForeground();
        AppMethodBeat.o(10695);
    }

    public static void onEnterBackground2(Context context) {
        AppMethodBeat.i(10696);
        getHttpSenderConfig(context).onEnterBackground();
        getTcpSenderConfig().onEnterBackground();
        AppMethodBeat.o(10696);
    }

    public static IHttpSenderConfig getHttpSenderConfig(Context context) {
        AppMethodBeat.i(10697);
        HttpSenderConfig instance = HttpSenderConfig.getInstance(context);
        AppMethodBeat.o(10697);
        return instance;
    }
}
