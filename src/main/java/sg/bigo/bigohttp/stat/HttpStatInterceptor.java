/*
 * Records an HttpStat for each request around the rest of the OkHttp chain. Before proceeding, it
 * creates the stat keyed by the URL without its query, registers it in HttpStatManager's map and
 * thread-local slot, and fills in the start time, host and client IP; later interceptors reach the
 * same stat through getCurrent(). After the chain returns or throws, a stat that has started, is
 * still valid and is not yet reported gets its status code and duration and goes to
 * HttpStatCollector, and then the slot is cleared.
 */
package sg.bigo.bigohttp.stat;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.HttpUrlUtils;
import sg.bigo.bigohttp.utils.NetworkInfoUtils;

public final class HttpStatInterceptor implements Interceptor {
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        HttpStat httpStat;
        AppMethodBeat.i(10216);
        Request request = chain.request();
        HttpStatManager instance = HttpStatManager.getInstance();
        HttpUrl url = request.url();
        if (url != null) {
            String urlString = url.toString();
            // An empty URL or an empty stripped URL leaves httpStat null, so no new stat is
            // created or registered.
            if (TextUtils.isEmpty(urlString)) {
                httpStat = null;
            } else {
                urlString = HttpStatManager.stripQuery(urlString);
                if (TextUtils.isEmpty(urlString)) {
                    httpStat = null;
                } else {
                    httpStat = new HttpStat();
                    httpStat.statType = urlString;
                    httpStat.startTime = System.currentTimeMillis();
                    httpStat.startUtcTs = SystemClock.elapsedRealtime();
                    // Keyed by the stripped URL, so a second request to the same path replaces
                    // this entry; onNetworkStateChanged walks this map to invalidate stats still
                    // in flight.
                    instance.statsByUrl.put(urlString, httpStat);
                    instance.currentStat.set(httpStat);
                }
            }
            // A freshly created stat always has hasStarted false, so this runs whenever one was
            // created; startUtcTs is read again here, and duration counts from this point.
            if (!(httpStat == null || httpStat.hasStarted)) {
                HttpLogger.info(instance.tag, "mark->onStart->statType:" + httpStat.statType);
                httpStat.startUtcTs = SystemClock.elapsedRealtime();
                httpStat.hasStarted = true;
                httpStat.hostName = url.host();
            }
        }
        if (HttpUrlUtils.isTaggedUrl(request) && request.url() != null) {
            HttpStat current = instance.getCurrent();
            if (current != null) {
                HttpLogger.info(instance.tag, "mark->OnPreConnect");
                current.preConnected = true;
            }
        }
        HttpStat stat = instance.getCurrent();
        if (stat != null) {
            try {
                // Any failure while reading the client IP records 0 instead of failing the
                // request.
                stat.clientIp = GlobalConfig.getClientIp();
            } catch (Exception e) {
                stat.clientIp = 0;
            }
        }
        Response proceed;
        try {
            proceed = chain.proceed(request);
        } catch (IOException e2) {
            IOException exception = e2;
            HttpStat failedStat = instance.getCurrent();
            String simpleName;
            if (failedStat != null) {
                // Losing connectivity marks the stat invalid, which blocks reporting below; the
                // slot is still cleared.
                if (!NetworkInfoUtils.isNetworkConnected()) {
                    failedStat.isInvalid = true;
                }
                if (!(!failedStat.hasStarted || !failedStat.isValid() || failedStat.reported)) {
                    failedStat.bodyReadFinished = false;
                    try {
                        failedStat.exceptionClassName = exception.getClass().getSimpleName();
                    } catch (Exception e3) {
                        exception.printStackTrace();
                    }
                    // Codes: 1001 unknown host, 1002 socket timeout, 1003 SSL, and 1000 for any
                    // other IOException. For example, a ConnectException gets 1000 and the log
                    // label UnknownException, while exceptionClassName keeps ConnectException.
                    if (exception instanceof UnknownHostException) {
                        failedStat.statusCode = 1001;
                        simpleName = "UnknownHostException";
                    } else if (exception instanceof SocketTimeoutException) {
                        failedStat.statusCode = 1002;
                        simpleName = "SocketTimeoutException";
                    } else if (exception instanceof SSLException) {
                        failedStat.statusCode = 1003;
                        simpleName = "SSLException";
                    } else {
                        failedStat.statusCode = 1000;
                        simpleName = "UnknownException";
                    }
                    failedStat.during = SystemClock.elapsedRealtime() - failedStat.startUtcTs;
                    HttpLogger.error(instance.tag, "mark->onFailure->statType:" + failedStat.statType + ", exception:" + simpleName + ", vaild:" + failedStat.isValid());
                    // Marked before hand-off so that later checks in this interceptor skip the
                    // stat.
                    failedStat.reported = true;
                    HttpStatCollector.InstanceHolder.instance.addStat(failedStat);
                }
                instance.clearCurrent();
            }
            // The trace exit marker is emitted before rethrowing, so enter and exit stay paired.
            AppMethodBeat.o(10216);
            throw exception;
        }
        int code = proceed.code();
        HttpStat responseStat = instance.getCurrent();
        if (responseStat != null) {
            if (!NetworkInfoUtils.isNetworkConnected()) {
                responseStat.isInvalid = true;
            }
            if (!(!responseStat.hasStarted || !responseStat.isValid() || responseStat.reported)) {
                // Any HTTP response, including 4xx and 5xx, counts as finished and stores its
                // code; the body has not been read at this point.
                responseStat.bodyReadFinished = true;
                responseStat.statusCode = code;
                responseStat.during = SystemClock.elapsedRealtime() - responseStat.startUtcTs;
                HttpLogger.info(instance.tag, "mark->onRespone->statType:" + responseStat.statType + ", statusCode:" + responseStat.statusCode + ", hostName:" + responseStat.hostName + ", vaild:" + responseStat.isValid());
                if (!(!responseStat.hasStarted || !responseStat.isValid() || responseStat.reported)) {
                    responseStat.reported = true;
                    HttpStatCollector.InstanceHolder.instance.addStat(responseStat);
                }
            }
            // Removes both the map entry and the thread-local, so the next request on this thread
            // starts with no current stat.
            instance.clearCurrent();
        }
        AppMethodBeat.o(10216);
        return proceed;
    }
}
