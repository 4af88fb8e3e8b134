/*
 * Sends an SDK Request through a delegator supplied in the init parameters or, when there is none,
 * through the shared OkHttp manager, and hands the caller a Response through the listener. On the
 * OkHttp path, parseResponse builds the Response from the HTTP reply. Then onResponse or onError
 * passes it to the listener, reports per-phase timings from HttpStatsRegistry as an analytics
 * event, removes the call's timing entry, and finally notifies the host's HttpConnListener for
 * PayloadRequest calls. Failures on the OkHttp path reach the listener as a Response with code
 * -11111 and the exception message.
 */
package com.proxy.ad.adsdk.network;

import com.proxy.ad.adsdk.consts.AdConsts;
import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.adsdk.delgate.HttpConnListener;
import com.proxy.ad.adsdk.delgate.NetConnectDelegator;
import com.proxy.ad.adsdk.delgate.OnNetConnctListener;
import com.proxy.ad.adsdk.report.EventParams;
import com.proxy.ad.adsdk.report.EventReporter;
import com.proxy.ad.adsdk.report.HttpCallStaticBean;
import com.proxy.ad.adsdk.report.HttpStatsRegistry;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.net.Request;
import com.proxy.ad.net.Response;
import com.proxy.ad.net.okhttp.OkHttpManager;
import com.proxy.ad.net.okhttp.builder.OkHttpRequestBuilder;
import com.proxy.ad.net.okhttp.callback.OkHttpCallback;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Call;

public final class NetConnectClient {
    /**
     * Only building and enqueueing happen here. The listener is called later from the callback
     * methods, or at once from the catch block if building or enqueueing throws.
     */
    private void sendByOkHttp(final Request request, final OnNetConnctListener onNetConnctListener) {
        AppMethodBeat.i(26623);
        try {
            OkHttpRequestBuilder requestBuilder = OkHttpManager.getInstance().newRequest(request.getUrl());
            // The body string is computed now, so a PayloadRequest serializes its payload once, at
            // enqueue time.
            requestBuilder.body = request.getBodyString();
            requestBuilder.build().enqueue(new OkHttpCallback() {
                @Override
                public final Object parseResponse(okhttp3.Response httpResponse) throws IOException {
                    AppMethodBeat.i(26619);
                    // PayloadRequest replies are parsed as a JSON envelope into JsonResponse,
                    // whose code comes from the JSON. Other requests keep the HTTP status, reason
                    // phrase and raw body.
                    Response jsonResponse = request instanceof PayloadRequest ? new JsonResponse() : new Response();
                    if (request instanceof PayloadRequest) {
                        jsonResponse.parseHttpResponse(httpResponse.body().string());
                    } else {
                        jsonResponse.setStatusCode(httpResponse.code());
                        jsonResponse.setMsg(httpResponse.message());
                        jsonResponse.setBody(httpResponse.body().string());
                    }
                    AppMethodBeat.o(26619);
                    return jsonResponse;
                }

                @Override
                public final void onError(Call call, Exception exception, int id) {
                    HttpConnListener httpConnListener;
                    AppMethodBeat.i(26617);
                    // The caller's listener is told first; timing reports and the host
                    // notification follow.
                    AdLog.error("ads-http", "network error:" + exception.getMessage());
                    // This is the same failure code the catch block of sendByOkHttp uses, so
                    // callers see one code for both kinds of failure.
                    Response response = new Response(-11111);
                    response.setMsg(exception.getMessage());
                    onNetConnctListener.onResponse(response);
                    // Timings are keyed by the call's hashCode. A call with no recorded entry
                    // skips reporting and removal entirely.
                    HttpStatsRegistry instance = HttpStatsRegistry.InstanceHolder.getInstance();
                    String url = request.getUrl();
                    int hashCode = call.hashCode();
                    HttpCallStaticBean httpCallStaticBean = instance.callStats.get(hashCode);
                    if (httpCallStaticBean != null) {
                        AdLog.info("HttpCallStaticHelper", "reportFail:" + httpCallStaticBean);
                        // Each cost is an end mark minus a start mark. For example, callStart 1000
                        // and callFail 1350 give a call_cost of 350. On this path the failure mark
                        // ends the call, while onResponse uses callEnd.
                        long callCost = httpCallStaticBean.callFail - httpCallStaticBean.callStart;
                        long dnsCost = httpCallStaticBean.dnsEnd - httpCallStaticBean.dnsStart;
                        long secureConnectCost = httpCallStaticBean.secureConnectEnd - httpCallStaticBean.secureConnectStart;
                        long connectionCost = httpCallStaticBean.connectionReleased - httpCallStaticBean.connectionAcquired;
                        long connectCost = httpCallStaticBean.connectFail - httpCallStaticBean.connectStart;
                        // fall back to the regular connect end when no connect failure was recorded
                        if (connectCost <= 0) {
                            connectCost = httpCallStaticBean.connectEnd - httpCallStaticBean.connectStart;
                        }
                        long reqHeaderCost = httpCallStaticBean.requestHeadersEnd - httpCallStaticBean.requestHeadersStart;
                        long reqBodyCost = httpCallStaticBean.requestBodyEnd - httpCallStaticBean.requestBodyStart;
                        long resHeaderCost = httpCallStaticBean.responseHeadersEnd - httpCallStaticBean.responseHeadersStart;
                        long resBodyCost = httpCallStaticBean.responseBodyEnd - httpCallStaticBean.responseBodyStart;
                        // A non-positive call cost means there is no usable timing, so no event is
                        // sent. Each phase cost is added only when it is positive; for example,
                        // dnsStart and dnsEnd both 1010 give 0, and dns_cost is omitted.
                        if (callCost > 0) {
                            EventParams eventParams = new EventParams("ads_bigo_http");
                            eventParams.putInt("req", AdConsts.getReqType(url));
                            // conn_status 0 marks the failure path; onResponse sends 1.
                            eventParams.putInt("conn_status", 0);
                            eventParams.putLong("call_cost", callCost);
                            if (dnsCost > 0) {
                                eventParams.putLong("dns_cost", dnsCost);
                            }
                            if (secureConnectCost > 0) {
                                eventParams.putLong("secure_connect_cost", secureConnectCost);
                            }
                            if (connectionCost > 0) {
                                eventParams.putLong("connection_cost", connectionCost);
                            }
                            if (connectCost > 0) {
                                eventParams.putLong("connect_cost", connectCost);
                            }
                            if (reqHeaderCost > 0) {
                                eventParams.putLong("req_header_cost", reqHeaderCost);
                            }
                            if (reqBodyCost > 0) {
                                eventParams.putLong("req_body_cost", reqBodyCost);
                            }
                            if (resHeaderCost > 0) {
                                eventParams.putLong("res_header_cost", resHeaderCost);
                            }
                            if (resBodyCost > 0) {
                                eventParams.putLong("res_body_cost", resBodyCost);
                            }
                            EventReporter.report(eventParams.eventId, eventParams.params);
                        }
                        // The entry is removed whether or not an event was sent, so the registry
                        // drops stats for finished calls.
                        instance.callStats.remove(Integer.valueOf(hashCode));
                    }
                    // Only PayloadRequest traffic is forwarded to the host's HttpConnListener, and
                    // only when one was set in the init parameters.
                    if ((request instanceof PayloadRequest) && (httpConnListener = AdConfig.getInstance().initParam.getHttpConnListener()) != null) {
                        httpConnListener.onError(call, exception, id);
                    }
                    AppMethodBeat.o(26617);
                }

                @Override
                public final void onResponse(Call call, Object obj, int id) {
                    HttpConnListener httpConnListener;
                    AppMethodBeat.i(26618);
                    // obj is the Response returned by parseResponse above, so the cast holds.
                    Response response = (Response) obj;
                    // The listener receives the parsed Response as it is. For a PayloadRequest,
                    // its isSuccess reflects the JSON code, not the HTTP status.
                    onNetConnctListener.onResponse(response);
                    HttpStatsRegistry instance = HttpStatsRegistry.InstanceHolder.getInstance();
                    String url = request.getUrl();
                    int hashCode = call.hashCode();
                    HttpCallStaticBean httpCallStaticBean = instance.callStats.get(hashCode);
                    if (httpCallStaticBean != null) {
                        AdLog.info("HttpCallStaticHelper", "reportSuc:" + httpCallStaticBean);
                        // This is the same breakdown as onError, but the call is measured to
                        // callEnd, and connect_cost uses connectEnd directly with no fallback.
                        long callCost = httpCallStaticBean.callEnd - httpCallStaticBean.callStart;
                        long dnsCost = httpCallStaticBean.dnsEnd - httpCallStaticBean.dnsStart;
                        long secureConnectCost = httpCallStaticBean.secureConnectEnd - httpCallStaticBean.secureConnectStart;
                        long connectionCost = httpCallStaticBean.connectionReleased - httpCallStaticBean.connectionAcquired;
                        long connectCost = httpCallStaticBean.connectEnd - httpCallStaticBean.connectStart;
                        long reqHeaderCost = httpCallStaticBean.requestHeadersEnd - httpCallStaticBean.requestHeadersStart;
                        long reqBodyCost = httpCallStaticBean.requestBodyEnd - httpCallStaticBean.requestBodyStart;
                        long resHeaderCost = httpCallStaticBean.responseHeadersEnd - httpCallStaticBean.responseHeadersStart;
                        long resBodyCost = httpCallStaticBean.responseBodyEnd - httpCallStaticBean.responseBodyStart;
                        if (callCost > 0) {
                            EventParams eventParams = new EventParams("ads_bigo_http");
                            eventParams.putInt("req", AdConsts.getReqType(url));
                            eventParams.putInt("conn_status", 1);
                            eventParams.putLong("call_cost", callCost);
                            if (dnsCost > 0) {
                                eventParams.putLong("dns_cost", dnsCost);
                            }
                            if (secureConnectCost > 0) {
                                eventParams.putLong("secure_connect_cost", secureConnectCost);
                            }
                            if (connectionCost > 0) {
                                eventParams.putLong("connection_cost", connectionCost);
                            }
                            if (connectCost > 0) {
                                eventParams.putLong("connect_cost", connectCost);
                            }
                            if (reqHeaderCost > 0) {
                                eventParams.putLong("req_header_cost", reqHeaderCost);
                            }
                            if (reqBodyCost > 0) {
                                eventParams.putLong("req_body_cost", reqBodyCost);
                            }
                            if (resHeaderCost > 0) {
                                eventParams.putLong("res_header_cost", resHeaderCost);
                            }
                            if (resBodyCost > 0) {
                                eventParams.putLong("res_body_cost", resBodyCost);
                            }
                            EventReporter.report(eventParams.eventId, eventParams.params);
                        }
                        instance.callStats.remove(Integer.valueOf(hashCode));
                    }
                    if ((request instanceof PayloadRequest) && (httpConnListener = AdConfig.getInstance().initParam.getHttpConnListener()) != null) {
                        // The host listener gets the call and id, but not the parsed Response.
                        httpConnListener.onResponse(call, id);
                    }
                    AppMethodBeat.o(26618);
                }
            });
        } catch (Exception e) {
            // If building or enqueueing throws, the exception is printed and
            // onNetConnctListener receives a failure Response as in onError.
            e.printStackTrace();
            Response response = new Response(-11111);
            response.setMsg(e.getMessage());
            onNetConnctListener.onResponse(response);
        }
        AppMethodBeat.o(26623);
    }

    /**
     * Results come back only through onNetConnctListener. If the delegator throws, the exception
     * is printed and this method returns without calling the listener or falling back to OkHttp.
     */
    public final void sendRequest(final Request request, final OnNetConnctListener onNetConnctListener) {
        AppMethodBeat.i(26622);
        NetConnectDelegator netConnectDelegator = AdConfig.getInstance().initParam.getNetConnectDelegator();
        // a delegator supplied by the host app takes over the request completely
        if (netConnectDelegator != null) {
            try {
                netConnectDelegator.sendRequest(request, onNetConnctListener);
                AppMethodBeat.o(26622);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                AppMethodBeat.o(26622);
                return;
            }
        }
        // Without a delegator, the built-in OkHttp path is used.
        sendByOkHttp(request, onNetConnctListener);
        AppMethodBeat.o(26622);
    }
}
