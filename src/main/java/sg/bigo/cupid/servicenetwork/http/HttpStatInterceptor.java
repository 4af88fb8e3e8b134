/*
 * Records traffic statistics for every HTTP call around chain.proceed. It draws one sequence id,
 * reports the GET URL or POST body to TrafficTracker before the call, then reports the outcome
 * code or error against the same id. Exceptions are logged when the call is marked, then rethrown
 * unchanged.
 */
package sg.bigo.cupid.servicenetwork.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.cupid.network.NetErrorMapper;
import sg.bigo.cupid.network.TrafficTracker;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

public final class HttpStatInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(47404);
        Request request = chain.request();
        String url = request.url().toString();
        String rangeHeader = request.header("range");
        // A header of only spaces, for example "  ", trims to empty and is dropped before the
        // call.
        if (rangeHeader != null && "".equalsIgnoreCase(rangeHeader.trim())) {
            // range header shouldn't be empty.
            request = request.newBuilder().removeHeader("range").build();
        }

        SystemClock.uptimeMillis();
        ProtoSourceHelper.getInstance();
        // Every report for this call carries this id, which ties the pre-call report to the
        // outcome report.
        int seqId = ProtoSourceHelper.getNextSeqId();
        // Other methods, such as PUT, get no pre-call report but still get an outcome report.
        if (TextUtils.equals("GET", request.method())) {
            TrafficTracker.getInstance().markUrl(url);
            TrafficTracker.getInstance().reportUrlStat(url, seqId);
        } else if (TextUtils.equals("POST", request.method())) {
            TrafficTracker.getInstance().reportCallStat(request.body(), seqId);
        }
        boolean isLog = TrafficTracker.getInstance().isCallMarked(request.body());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // Timeouts, unknown hosts and SSL failures count as errors. Any other exception is
            // treated as a cancel and reported with status 0.
            boolean caneled = !((e instanceof SocketTimeoutException)
                    || (e instanceof UnknownHostException)
                    || (e instanceof SSLException));
            if (caneled){
                TrafficTracker.getInstance().reportStat(seqId, (short) 0);
                if (isLog) {
                    Log.i("HttpLog", "<-- Canceled " + url + ", " + e.getClass() + ":" + e.getMessage() + ",err:" + NetErrorMapper.classifyError(e));
                }
            }else {
                if (isLog) {
                    Log.w("HttpLog", "<-- Error " + url + ", " + e.getClass() + ":" + e.getMessage() + ",err:" + NetErrorMapper.classifyError(e));
                }
                TrafficTracker.getInstance().reportCode(seqId);
            }
            AppMethodBeat.o(47404);
            throw e;
        }

        // For a marked call, a non-200 code goes to reportCode. Otherwise the code itself is
        // reported; for example, 404 on an unmarked call gives reportStat(seqId, 404).
        if (isLog && response.code() != 200) {
            TrafficTracker.getInstance().reportCode(seqId);
        } else {
            TrafficTracker.getInstance().reportStat(seqId, (short) response.code());
        }

        // Non-200 responses are traced whether or not the call is marked.
        if (response.code() != 200){
            TraceLog.i("HttpLog", "Http resCode: " + response.code() +", url=" + url + ",content=" + response.message());
        }
        AppMethodBeat.o(47404);
        return response;
    }
}
