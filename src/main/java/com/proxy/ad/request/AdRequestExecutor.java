/*
 * Runs one ad request round over a list of proxies: execute starts every load and then arms a
 * timeout. Each success or failure callback removes its proxy from the shared list and forwards to
 * ExecutorListener, with an end flag that turns true once the list is empty. The timeout clears
 * whatever is left and reports one failure, so callbacks that arrive later find their proxy gone
 * and are only logged. The base loadAd checks the ad cache first and can report a success
 * synchronously, inside execute.
 */
package com.proxy.ad.request;

import android.text.TextUtils;

import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.thread.HandlerDispatcher;
import com.proxy.ad.util.StringUtils;
import com.proxy.ad.cache.AdCacheManager;
import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.core.proxy.AdProxy;
import com.proxy.ad.log.AdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求处理类
 * 用户设置请求的List<Adn>和超时时间
 * 每个Adn开始各自的请求流程。
 * 当请求超时，则请求流程结束。
 * 当所有Adn回包，请求流程结束。
 */
public class AdRequestExecutor implements AdProxy.LoadListener {

    /**
     * Pending proxies. This is the caller's list itself, not a copy, and the executor removes
     * entries from it and clears it on timeout.
     */
    List<AdProxy> adList;
    /**
     * The constructor always overwrites this default.
     */
    private long timeoutMillis = 15_000L;
    ExecutorListener listener;
    /**
     * One task per executor. The same instance is posted in execute and cancelled when the list
     * empties.
     */
    TimeoutTask timeoutTask = new TimeoutTask();

    public AdRequestExecutor(List<AdProxy> adList, long timeoutMillis, ExecutorListener listener) {
        this.adList = adList;
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Scans the whole list: hit is set when an entry has the same id, and best stays true unless
     * some entry's value exceeds the proxy's. Example: with pending values 5 and 8, the proxy
     * worth 8 gives 2; the one worth 5 sees the 8, so best becomes false and it gives 1; a proxy
     * already removed gives 0.
     */
    private int rankOf(AdProxy succProxy) {
        boolean hit = false;
        boolean best = true;
        for (int i = 0; i < adList.size(); i++) {
            AdProxy p = adList.get(i);
            if (TextUtils.equals(p.getId(), succProxy.getId())) {
                hit = true;
            }
            if (succProxy.getValue() < p.getValue()) {
                best = false;
            }
        }
        // 0: no longer in the list, 1: in the list, 2: in the list and no pending ad has a higher value
        return hit ? (best ? 2 : 1) : 0;
    }

    /**
     * Removes only the first entry whose id equals the given proxy's id. If nothing matches, the
     * list is left unchanged.
     */
    private void removeAdn(AdProxy succAdn) {
        int index = -1;
        for (int i = 0; i < adList.size(); i++) {
            AdProxy proxy = adList.get(i);
            if (proxy.getId().equals(succAdn.getId())) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            adList.remove(index);
        }
    }

    public final void execute() {
        AdLog.info("AdSDK", "RequestExcutor: excute");
        // An empty list ends the round at once with end=true, and no timer is armed.
        if (adList.isEmpty()) {
            AdLog.error("ads-adn_step_2", "Adns is empty, do nothing");
            listener.onFailure(null, new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_EMPTY_ADN,
                    "Adns list to excute is empty"), true);
        } else {
            AdLog.info("AdSDK", "RequestExcutor: excute size = " + adList.size());
            // Iterates a copy because a cache hit in loadAd calls onAdLoaded synchronously, which
            // removes from adList and would shift indices during the loop.
            List<AdProxy> toLoad = new ArrayList<>(adList);
            for (int i = 0; i < toLoad.size(); i++) {
                loadAd(toLoad.get(i));
            }
            // The timer starts after every load has been started, unless all have already finished.
            if (!adList.isEmpty()) {
                HandlerDispatcher.postDelayed(3, timeoutTask, timeoutMillis);
            }
        }
    }

    /**
     * Looks up a cached ad only when the config gives a non-empty adn name, placement id and
     * strategy id.
     */
    protected void loadAd(AdProxy proxy) {
        if (proxy == null) {
            return;
        }

        AdCacheManager cacheManager = AdCacheManager.Holder.instance;
        AdProxyConfig config = proxy.getAdnConfig();
        AdProxy cachedAd = null;
        if (config != null) {
            String adn = config.adnName;
            String placement = config.placementId;
            String strategy = config.strategyId;
            if (!StringUtils.isEmpty(adn) && !StringUtils.isEmpty(placement) && !StringUtils.isEmpty(strategy)) {
                cachedAd = cacheManager.findAd(adn, cacheManager.subCache, placement, strategy);
            }
        }
        // On a hit, the cached ad takes the requested proxy's state via update and is reported as
        // loaded right away, and tryLoad is never called on the requested proxy.
        if (cachedAd != null) {
            cachedAd.update(proxy);
            onAdLoaded(cachedAd);
        } else {
            proxy.setLoadListener(this);
            proxy.tryLoad();
        }
    }

    @Override
    public final void onAdLoaded(AdProxy proxy) {
        AdLog.info("AdSDK", "RequestExcutor:adLoaded: adn = " + proxy.adnName());
        // Rank 0 means the proxy was already removed, either by an earlier callback or by the
        // timeout.
        int rank = rankOf(proxy);
        if (rank == 2 || rank == 1) {
            removeAdn(proxy);
            // The timer is cancelled only when this was the last pending proxy. The best flag
            // passed to onSuccess is true only for rank 2.
            boolean allReqFinished = adList.isEmpty();
            if (allReqFinished) {
                HandlerDispatcher.removeTask(timeoutTask);
            }
            listener.onSuccess(proxy, rank == 2, allReqFinished);
        } else {
            //success after timeout
            AdLog.warn("ads-adn_step_3", "Ad request timeout, ad removed ");
        }
    }

    @Override
    public final void onAdLoadFailed(AdProxy proxy, AdError error) {
        // Make sure the validity of current progress.
        boolean hit = false;
        // Uses the same membership check as rankOf, so a failure that arrives after the timeout,
        // or after an earlier callback for the same id, is only logged.
        for (int i = 0; i < adList.size(); i++) {
            AdProxy item = adList.get(i);
            if (item.getId().equals(proxy.getId())) {
                hit = true;
                break;
            }
        }
        if (hit) {
            removeAdn(proxy);
            boolean allReqFinished = adList.isEmpty();
            if (allReqFinished) {
                HandlerDispatcher.removeTask(timeoutTask);
            }
            listener.onFailure(proxy, error, allReqFinished);
        } else {
            AdLog.warn("AD", "has removed");
        }
    }

    final class TimeoutTask implements Runnable {
        @Override
        public void run() {
            AdLog.info("AdSDK", "RequestExcutor:timeout");
            // Tells each still-pending proxy about the timeout before the list is cleared.
            // Clearing sends any later load callback into the ignored branch, and a single failure
            // with a null proxy and end=true closes the round.
            for (AdProxy p : adList) {
                p.handleAdLoadTimeout();
            }
            adList.clear();
            listener.onFailure(null, new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_REQUEST_TIME_OUT, "request timeout"), true);
            HandlerDispatcher.removeTask(timeoutTask);
        }
    }

    /**
     * AdRequestExecutor只对外提供广告成功或失败的接口，让Ad数据的请求者（{@link #execute()}）感知。
     * 对于广告的具体类别，不感知。
     */
    public interface ExecutorListener {

        /**
         * 当广告加载失败或请求超时时，被调用。
         *
         * @param proxy 最后返回失败的广告
         * @param error 错误对象，包含了错误的运行域、错误码和具体错误信息。
         * @param end   流程是否已经结束。true:全部结束；false：还需等待更多广告的返回。
         */
        void onFailure(AdProxy proxy, AdError error, boolean end);

        /**
         * 当任意广告加载完成后，被调用。
         *
         * @param ad   最后返回成功的广告
         * @param best 第一次返回的广告是否还是最高权广告
         * @param end  流程是否已经结束。true:全部结束；false：还需等待更多广告的返回。
         */
        void onSuccess(AdProxy ad, boolean best, boolean end);
    }

}
