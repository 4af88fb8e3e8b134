/*
 * Uploads the device's push tokens to the server through the IPC client and keeps the local record
 * of what was uploaded. saveToken or a scheduled retry calls uploadToken, which checks the retry
 * budget and the connection, filters the tokens and hands them to uploadMultiTokens. That method
 * picks one preferred push type, works out a visitor uid to delete, and sends the request. The
 * server's reply then saves the result, records rejected tokens, or schedules another attempt.
 * retryTimes and the last-attempt time are shared between the sending path and the reply callback
 * and are guarded by lock.
 */
package sg.bigo.sdk.push.token.multi;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.push.ClientToken;
import sg.bigo.sdk.push.IIntCallback.IIntCallbackStub;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushSdk;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.TokenUploadCallback.TokenUploadStub;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.filter.StringFilter;
import sg.bigo.sdk.push.token.TokenManager;

public final class TokenUploader implements TokenManager {
    /**
     * Delay before retrying after a 500 or 501 reply.
     */
    private static final long RETRY_DELAY_MS = TimeUnit.MINUTES.toMillis(5);
    /**
     * Once more than 3 attempts have piled up without success, further uploads are refused until
     * this long after the last attempt.
     */
    private static final long RETRY_WINDOW_MS = TimeUnit.HOURS.toMillis(1);
    // time of the last upload attempt
    private long retryCount = 0;
    /**
     * Counts attempts since the last success; it is incremented before each send and reset to 0 on
     * result 0.
     */
    private int retryTimes = 0;
    /**
     * Guards retryTimes and retryCount, which both uploadMultiTokens and the upload callback
     * change; it is separate from the monitor used by the synchronized methods.
     */
    private final Object lock = new Object();

    @Override
    public final void saveToken(String token, int type) {
        // The token is saved before the upload, and the upload can still be skipped by the retry
        // limit, a dead binder or a missing connection.
        new ClientToken(type, token).save();
        uploadToken();
    }

    @Override
    public final void uploadToken() {
        if (canRetry()) {
            if (PushSdk.getInstance().ipcClient.isBinderAlive()) {
                if (PushSdk.getInstance().ipcClient.isConnected()) {
                    Map<Integer, ClientToken> clientTokens = ClientToken.getClientTokens();
                    // A type 1 token is dropped when the sender is not ready, so it is not sent.
                    if (clientTokens.containsKey(Integer.valueOf(1))) {
                        if (!PushConfig.isSenderReady(PushUtils.getAppContext())) {
                            clientTokens.remove(Integer.valueOf(1));
                            TraceLog.e("bigo-push", "onUploadTokenToServer has fcm token but fcm is not enabled.");
                        }
                    }
                    if (clientTokens.size() == 0) {
                        TraceLog.w("bigo-push", "onUploadTokenToServer but no available token");
                        return;
                    }
                    // Tokens are uploaded for the uid that the IPC client currently reports.
                    uploadMultiTokens(PushSdk.getInstance().ipcClient.getCurrentUid(), clientTokens);
                    return;
                }
                TraceLog.w("bigo-push", "onUploadTokenToServer but linkd not connected");
                return;
            } else {
                TraceLog.w("bigo-push", "onUploadTokenToServer but binder is dead");
                return;
            }
        }
        TraceLog.w("bigo-push", "checkRetryUpload fail.");
    }

    private boolean canRetry() {
        synchronized (this.lock) {
            // Worked example: after 4 unsuccessful attempts retryTimes is 4. Thirty minutes after
            // the last attempt this returns false; after 61 minutes it resets the count and allows
            // another 4 attempts.
            if (this.retryTimes > 3) {
                if (System.currentTimeMillis() - this.retryCount < RETRY_WINDOW_MS) {
                    return false;
                }
                this.retryTimes = 0;
            }
            return true;
        }
    }

    private synchronized void uploadMultiTokens(final UidWrapper uidWrapper, Map<Integer, ClientToken> map) {
        TraceLog.i("bigo-push", "uploadMultiTokenToServer uid = " + uidWrapper + ", tokens = " + map.size());
        final UploadTokens.UploadRequest uploadRequest = new UploadTokens.UploadRequest(uidWrapper, UploadTokens.BrandType.getBrandValue(Build.MANUFACTURER), IpUtil.getVersionCode(PushUtils.getAppContext()), map);
        // UploadRequest computes changed; an unchanged request sends nothing and leaves the retry
        // count alone.
        if (!uploadRequest.changed) {
            TraceLog.i("bigo-push", "uploadMultiTokenToServer, not change return.");
            return;
        }
        int selectType;
        boolean notChinaOperator = false;
        String simOperator = IpUtil.getSimOperator(PushUtils.getAppContext());
        // 460 is the mobile country code of China
        if (TextUtils.isEmpty(simOperator) || !simOperator.startsWith("460")) {
            notChinaOperator = true;
        }
        // The preferred type is chosen in this order: 1 when the SIM operator is empty or not
        // 460-prefixed and type 1 is usable, then 2, then 3. Each needs its availability check and
        // a non-empty token in the map.
        if (notChinaOperator && !TextUtils.isEmpty(TokenStore.getTokenFromMap(1, map)) && PushConfig.isSenderReady(PushUtils.getAppContext())) {
            selectType = 1;
        } else if (PushConfig.isMiPushAvailable() && !TextUtils.isEmpty(TokenStore.getTokenFromMap(2, map)) && PushConfig.isMiPushAvailable()) {
            selectType = 2;
        } else if (PushConfig.isPushAvailable() && !TextUtils.isEmpty(TokenStore.getTokenFromMap(3, map)) && PushConfig.isPushAvailable()) {
            selectType = 3;
        } else if (!PushConfig.isMiPushReady() || TextUtils.isEmpty(TokenStore.loadTokenValue(32))) {
            if (PushConfig.isTraceEnabled() && !TextUtils.isEmpty(TokenStore.loadTokenValue(31))) {
                selectType = 31;
            } else if (PushConfig.isSenderReady(PushUtils.getAppContext()) && !TextUtils.isEmpty(TokenStore.getTokenFromMap(1, map))) {
                selectType = 1;
            } else {
                selectType = -1;
            }
        } else {
            selectType = 32;
        }
        // With -1 nothing is sent and retryTimes is not incremented.
        if (selectType == -1) {
            TraceLog.w("bigo-push", "uploadMultiTokenToServer, no valid token return.");
            return;
        }
        UidWrapper uploadedUid = uploadRequest.uploadedUid;
        final UidWrapper getDeleteVisitorUid = getDeleteVisitorUid(uploadedUid, uidWrapper);
        // Attempts are counted before sending, so an attempt still counts against the limit even
        // if no success reply comes.
        synchronized (this.lock) {
            this.retryTimes++;
            this.retryCount = System.currentTimeMillis();
        }
        final int selectedType = selectType;
        PushSdk.getInstance().ipcClient.uploadTokens(uidWrapper, getDeleteVisitorUid, selectType, uploadRequest.deviceInfo, uploadRequest.brand, new ArrayList(uploadRequest.tokens.values()), new TokenUploadStub() {
            @Override
            public final void onTokensReported(int resCode, List<ClientToken> list) throws RemoteException {
                TraceLog.i("bigo-push", "uploadMultiTokenToServer, onResponse:" + resCode);
                // The uploaded set is built once from the request and used for both reporting and
                // saving.
                UploadTokens tokens = uploadRequest.toUploadTokens();
                TokenReporter.reportUploadResult(resCode, uploadRequest.brand, selectedType, tokens);
                // Code 0 saves the result and restores the full retry budget; 203 handles rejected
                // tokens; 500 or 501 schedule uploadToken again after RETRY_DELAY_MS; other codes
                // are only reported.
                if (resCode == 0) {
                    TokenUploader.this.saveUploadResult(getDeleteVisitorUid, selectedType, tokens);
                    synchronized (TokenUploader.this.lock) {
                        TokenUploader.this.retryTimes = 0;
                    }
                    return;
                } else if (resCode == 203) {
                    TokenUploader.this.handleInvalidTokens(list);
                    return;
                } else if (resCode == 500 || resCode == 501) {
                    HandlerThreads.getOtherHandler().postDelayed(new UploadRetryTask(TokenUploader.this), TokenUploader.RETRY_DELAY_MS);
                    return;
                } else {
                    return;
                }
            }

            @Override
            public final void onUploadResult(int resCode) throws RemoteException {
                TraceLog.w("bigo-push", "uploadMultiTokenToServer, onError:" + resCode);
                TokenReporter.reportUploadResult(resCode, uploadRequest.brand, selectedType, uploadRequest.toUploadTokens());
            }
        });
    }

    /**
     * Decides whose tokens the server should drop. The previously uploaded uid is returned and
     * stored as delete_token_uid only if it is valid, differs from the current uid, equals the
     * default visitor uid, and is not already stored; otherwise the stored value is returned.
     * Example: tokens uploaded under visitor uid V and now sent for user U, with V not stored,
     * returns V.
     */
    private UidWrapper getDeleteVisitorUid(UidWrapper uidWrapper, UidWrapper uidWrapper2) {
        UidWrapper visitorUid = PushSdk.getInstance().ipcClient.getDefaultUid();
        Context context = PushUtils.getAppContext();
        UidWrapper deleteUid = UidWrapper.fromSP(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? context.getSharedPreferences("bigosdk_push_v2", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2"), "delete_token_uid");
        Log.i("bigo-push", "getDeleteVisitorUid, uploadedUid=" + uidWrapper + ", currentUid=" + uidWrapper2 + ", visitorUid=" + visitorUid + ", deleteUid=" + deleteUid);
        if (uidWrapper == null || !uidWrapper.isValid() || uidWrapper.equals(uidWrapper2) || !uidWrapper.equals(visitorUid) || uidWrapper.equals(deleteUid)) {
            return deleteUid;
        }
        TraceLog.i("bigo-push", "save delete visitor uid=" + uidWrapper);
        TokenStore.saveDeleteUid(uidWrapper);
        return uidWrapper;
    }

    /**
     * Runs after result 0. An empty serialization leaves the previous upload_tokens value in
     * place, while select_type is written regardless.
     */
    private synchronized void saveUploadResult(UidWrapper uidWrapper, int selectType, UploadTokens uploadTokens) {
        String serialized = uploadTokens.serialize();
        if (!TextUtils.isEmpty(serialized)) {
            TokenStore.saveUploadTokens(serialized);
        }
        sg.bigo.log.Log.i("bigo-push", "save upload tokens. tokens=" + serialized);
        Context context = PushUtils.getAppContext();
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_v2", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2")).edit().putInt("select_type", selectType).apply();
        Context context1 = PushUtils.getAppContext();
        // A set flag means an earlier reply was 203; the flag is cleared and a token-fixed event
        // is reported once.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context1.getSharedPreferences("bigosdk_push_v2", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2")).getBoolean("invalid_token_existed", false)) {
            TokenStore.saveInvalidTokenFlag(false);
            Map<String, String> hashMap = new HashMap<>();
            String tokensText = uploadTokens.toString();
            hashMap.put("tokens", tokensText);
            TraceLog.i("bigo-push", "reportTokenFixed, tokens=" + tokensText);
            BLiveStatisSDK.instance().reportGeneralEventDefer("050101032", hashMap);
        }
        // Removes the tokens of the uid chosen in getDeleteVisitorUid; on success
        // RemoveTokensCallback overwrites the stored delete uid.
        if (uidWrapper != null && uidWrapper.isValid()) {
            TraceLog.i("bigo-push", "remove multi tokens, uid=" + uidWrapper);
            PushSdk.getInstance().ipcClient.unregisterListener(uidWrapper, new RemoveTokensCallback(this));
        }
    }

    private synchronized void handleInvalidTokens(List<ClientToken> list) {
        // For a null or empty list nothing is reported and the invalid flag stays unchanged.
        if (list == null || list.isEmpty()) {
            TraceLog.e("bigo-push", "handleUploadPartialSuccess invalidTokens is empty.");
            return;
        }
        Map<String, String> hashMap = new HashMap<>();
        // last_upload_tokens holds the set stored by the last successful upload, or the text null
        // when deserialize returns null.
        UploadTokens lastTokens = UploadTokens.deserialize(TokenStore.getUploadTokens());
        String uploadTokens = lastTokens == null ? "null" : lastTokens.toString();
        String invalidTokensText = list.toString();
        hashMap.put("last_upload_tokens", uploadTokens);
        hashMap.put("invalid_tokens", invalidTokensText);
        TraceLog.i("bigo-push", "reportTokenInvalid, last_upload_tokens=" + uploadTokens + ", invalid_tokens=" + invalidTokensText);
        BLiveStatisSDK.instance().reportGeneralEventDefer("050101031", hashMap);
        // This lets the next successful saveUploadResult report that the tokens were fixed.
        TokenStore.saveInvalidTokenFlag(true);
        // StringFilter.reset runs at most once, when any rejected token has type 1; the loop stops
        // at the first such token.
        for (ClientToken clientToken : list) {
            if (clientToken != null && clientToken.tokenType() == 1) {
                StringFilter.reset();
                return;
            }
        }
    }

    @Override
    public final void invalidateToken() {
        // With a dead binder nothing is sent and the stored upload set is kept.
        if (PushSdk.getInstance().ipcClient.isBinderAlive()) {
            TraceLog.i("bigo-push", "invalid token to server sent");
            final UidWrapper currentUid = PushSdk.getInstance().ipcClient.getCurrentUid();
            PushSdk.getInstance().ipcClient.unregisterListener(currentUid, new IIntCallbackStub() {
                @Override
                public final void onFirstValue(int resCode) {
                    TraceLog.i("bigo-push", "invalid token to server resCode=" + resCode);
                    if (resCode == 0) {
                        // Only a 0 result clears the stored upload set; an error keeps it.
                        TokenStore.saveUploadTokens("");
                    }
                }

                @Override
                public final void onSecondValue(int errorCode) {
                    TraceLog.e("bigo-push", "invalid token to server onError:" + errorCode);
                }
            });
            return;
        }
        TraceLog.w("bigo-push", "invalid token to server but binder is dead!");
    }

    @Override
    public final int getUploadedType() {
        Context context = PushUtils.getAppContext();
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_service_v2", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("bigosdk_push_service_v2")).getInt("select_type", -1);
    }

    @Override
    public final void clearToken() {
        TokenStore.saveUploadTokens("");
    }
}
