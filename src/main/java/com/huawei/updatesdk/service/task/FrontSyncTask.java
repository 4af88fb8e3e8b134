/*
 * Runs store requests through StoreTask and adds two recovery paths. After an IO, connect or
 * unknown error, shouldRetry turns on backup mode and points the request at the URL from
 * resolveStoreUrl. handleFailure sends a front request synchronously to refresh the session on
 * auth-related return codes, or on any nonzero code from a StoreRequest. On success it copies the
 * new signature into the failed request and marks the response for retry. retryCount limits this
 * to three refreshes per task instance.
 */
package com.huawei.updatesdk.service.task;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.huawei.updatesdk.sdk.foundation.utils.device.DeviceUtil;
import com.huawei.updatesdk.sdk.service.app.AppContextHolder;
import com.huawei.updatesdk.sdk.service.storekit.StoreTask;
import com.huawei.updatesdk.sdk.service.storekit.bean.RequestBean;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;
import com.huawei.updatesdk.sdk.service.storekit.bean.StoreCallback;
import com.huawei.updatesdk.service.config.ServiceConfig;
import com.huawei.updatesdk.service.config.SessionSettings;
import com.huawei.updatesdk.store.bean.StoreRequest;
import com.huawei.updatesdk.store.bean.front.FrontRequest;
import com.huawei.updatesdk.store.bean.front.FrontResponse;
import com.huawei.updatesdk.support.client.ClientInfo;

/**
 * 用于前台同步发起的请求
 * 
 */
public final class FrontSyncTask extends StoreTask {
    /**
     * Counts the front refreshes this task has started; handleFailure both checks it and raises
     * it.
     */
    private int retryCount = 0;

    @Override
    public final boolean shouldRetry(ResponseBean responseBean) {
        if (!(request instanceof StoreRequest)) {
            return false;
        }

        StoreRequest req = (StoreRequest) request;
        boolean ret = false;
        // 1.只要是非设置过灾备标记前发送的请求
        if (!ServiceConfig.StoreUrl.isBackupEnabled()) {
            // 发生IO异常立即设置切换flag
            if (responseBean.errCause == ResponseBean.ErrorCause.IO_EXCEPTION
                    || responseBean.errCause == ResponseBean.ErrorCause.CONNECT_EXCEPTION
                    || responseBean.errCause == ResponseBean.ErrorCause.UNKNOWN_EXCEPTION) {
                // Only these three error causes turn on backup mode; other failures on the primary
                // URL are not retried here.
                ret = true;
                ServiceConfig.StoreUrl.setBackupEnabled(true);
            }
        } else {
            // Once backup mode is on, a retry happens only if the resolved URL differs from the
            // one just used, so a request already sent to that URL is not repeated.
            String url = ServiceConfig.StoreUrl.resolveStoreUrl();
            if (!TextUtils.isEmpty(url) && !url.equals(req.url)) {
                ret = true;
            }
        }

        if (ret) {
            // 将根据灾备挑选的URL作为最终的请求地址
            req.url = ServiceConfig.StoreUrl.resolveStoreUrl();
            retryTimes = 0;
        }
        return ret;
    }

    @Override
    public final void handleFailure(ResponseBean responseBean) {
        // A front request never starts another refresh, so the nested FrontSyncTask built below
        // cannot recurse.
        if (request instanceof FrontRequest) {
            return;
        }
        boolean needReGetHcrId = false;
        boolean needFrontIsv = false;

        // Return codes 1011, 1012, 1021 and 1022 always force a refresh.
        int returnCode = responseBean.rtnCode;
        // 如果是鉴权失败，则重新获取
        if (returnCode == 1022
                || returnCode == 1021
                || returnCode == 1012
                || returnCode == 1011) {
            needReGetHcrId = true;
        }

        // Without one of those codes, only a StoreRequest with a nonzero rtnCode or responseCode
        // goes on; for example, a StoreRequest with both codes at 0 returns here.
        if (!needReGetHcrId && !(request instanceof StoreRequest
                && (responseBean.rtnCode != 0 || responseBean.responseCode != 0))) {
            return;
        }

        // The post-increment compares the old value, so refreshes run on the first three failures
        // (counts 0, 1 and 2) and are skipped from the fourth on.
        if (retryCount++ >= 3) {
            return;
        }

        new StringBuilder("reCallFrontSync, hcrID or sign error! method:")
                .append(request.method)
                .append(", rtnCode:")
                .append(responseBean.rtnCode);

        // 获取前台鉴权信息
        FrontRequest frontReq = new FrontRequest();
        Context context = AppContextHolder.getInstance().context;
        frontReq.serial = true;
        frontReq.sign = null;
        frontReq.needSign = false;
        frontReq.method = "client.https.front";
        frontReq.buildDisplay = DeviceUtil.getBuildDisplay();
        frontReq.locale = DeviceUtil.getLocale();
        frontReq.apiVersion = 1;
        frontReq.netType = DeviceUtil.getNetType(context);
        frontReq.emuiVersion = DeviceUtil.getEmuiVersion();
        frontReq.phoneType = Build.MODEL;
        frontReq.firmwareVersion = DeviceUtil.getFirmwareVersion();
        frontReq.deviceId = DeviceUtil.getDeviceId();
        frontReq.screen = DeviceUtil.getScreen(context);
        frontReq.harmonyOs = DeviceUtil.isHarmonyOs() ? 1 : 0;
        frontReq.clientEnabled = "true";
        frontReq.udid = DeviceUtil.getDeviceId();
        frontReq.apiGroup = "tlsApis";
        frontReq.packageName = AppContextHolder.getInstance().context.getPackageName();
        frontReq.clientName = ClientInfo.getInstance().name;
        frontReq.clientVersion = ClientInfo.getInstance().version;
        frontReq.accountZone = SessionSettings.getInstance().getAccountZone();
        frontReq.deviceType = DeviceUtil.getDeviceType() == 0 ? 0 : 1;
        // 64位系统为2，其余为1
        int abi;
        // ABI is 2 when the cpu.abi property contains arm64, and 1 otherwise, including when the
        // property is unset.
        if (SystemProperties.get("ro.product.cpu.abi", "").contains("arm64")) {
            abi = 2;
        } else {
            abi = 1;
        }
        new StringBuilder("systeAbi:").append(abi);
        frontReq.systemAbi = abi;

        FrontSyncTask task = new FrontSyncTask(frontReq, null);
        // The front request uses the same primary-or-backup URL that shouldRetry would pick.
        frontReq.url = ServiceConfig.StoreUrl.resolveStoreUrl();
        // This call blocks the current thread until the front response is returned.
        ResponseBean res = task.executeSync();

        // Only a FrontResponse with rtnCode 0 is saved; otherwise the failed response is left as
        // it was and no retry is marked.
        if (res instanceof FrontResponse && res.rtnCode == 0) {
            ((FrontResponse) res).saveResult();
            needFrontIsv = true;
        }

        if (needFrontIsv) {
            // 同步更新请求中的签名
            if (request != null && request instanceof StoreRequest) {
                StoreRequest storeReq = (StoreRequest) request;
                if (storeReq.needSign) {
                    // A request that does not need a signature keeps its current sign field.
                    storeReq.sign = SessionSettings.getInstance().getSign();
                }
            }

            // 标记需重试
            responseBean.responseCode = 1;
        }
    }

    public FrontSyncTask(RequestBean request, StoreCallback response) {
        super(request, response);
    }

    @Override
    public final String getRequestUrl() {
        return super.getRequestUrl();
    }
}
