/*
 * Single entry point for push token handling: forwardToken, refreshToken, invalidate and
 * resetToken pass to the current delegate, which is either this object or a TokenUploader, chosen
 * from the stored proto-fallback flag when the instance is built and switchable by
 * setProtoFallback. When this object is the delegate, saveToken stores a token per type and
 * uploadToken picks one type by priority, sends it if the link is connected, refreshes the records
 * of all other types and, 30 seconds later, may send a status report. sendTokenToServer skips the
 * send when the TokenRecord shows nothing changed, may first request deletion of a former visitor
 * uid, and on the reply stores the record, the uploaded type and the report data. A connection
 * state of 2 triggers refreshToken.
 */
package sg.bigo.sdk.push.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushSdk;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.filter.StringFilter;
import sg.bigo.sdk.push.IIntCallback.IIntCallbackStub;
import sg.bigo.sdk.push.ILinkdConnStatListener.ILinkdConnStatListenerStub;
import sg.bigo.sdk.push.token.multi.TokenUploader;

public final class PushTokenManager extends ILinkdConnStatListenerStub implements TokenManager {
    /**
     * Built once in the static block, so getInstance returns the same object for the life of the
     * process.
     */
    private static PushTokenManager instance;
    /**
     * Volatile so that a delegate swapped in setProtoFallback is seen by resetToken, which does
     * not take the lock.
     */
    public volatile TokenManager delegate;

    public static PushTokenManager getInstance() {
        return instance;
    }

    static {
        AppMethodBeat.i(25608);
        instance = new PushTokenManager();
        AppMethodBeat.o(25608);
    }

    private PushTokenManager() {
        AppMethodBeat.i(25595);
        // Fallback on means this object handles tokens itself; otherwise a TokenUploader does.
        if (TokenStorage.isProtoFallback()) {
            this.delegate = this;
            AppMethodBeat.o(25595);
            return;
        }
        this.delegate = new TokenUploader();
        AppMethodBeat.o(25595);
    }

    public final synchronized void setProtoFallback(boolean enabled) {
        AppMethodBeat.i(25596);
        // Acts only when the flag changes, so passing the current value rewrites no preference and
        // keeps the existing TokenUploader.
        if (TokenStorage.isProtoFallback() != enabled) {
            SharedPreferences sharedPreferences;
            // The UI process keeps the flag in the "bigosdk_push" store and other processes in
            // "bigosdk_push_service"; below LOLLIPOP plain SharedPreferences are used, otherwise
            // an MMKV store of the same name.
            if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
                Context context = PushUtils.getAppContext();
                sharedPreferences = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push");
            } else {
                Context context = PushUtils.getAppContext();
                sharedPreferences = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_service", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push_service");
            }
            sharedPreferences.edit().putBoolean("token_proto_fallback", enabled).apply();
            if (enabled) {
                this.delegate = this;
            } else {
                // Turning fallback off builds a new TokenUploader each time, so nothing held by an
                // earlier uploader carries over.
                this.delegate = new TokenUploader();
            }
        }
        AppMethodBeat.o(25596);
    }

    /**
     * Synchronized, like refreshToken and invalidate.
     */
    public final synchronized void forwardToken(String token, int type) {
        AppMethodBeat.i(25597);
        this.delegate.saveToken(token, type);
        AppMethodBeat.o(25597);
    }

    public final synchronized void refreshToken() {
        AppMethodBeat.i(25598);
        this.delegate.uploadToken();
        AppMethodBeat.o(25598);
    }

    final synchronized void invalidate() {
        AppMethodBeat.i(25599);
        this.delegate.invalidateToken();
        AppMethodBeat.o(25599);
    }

    /**
     * Unlike the three methods above, this one takes no lock and relies only on the volatile read
     * of delegate.
     */
    public final void resetToken() {
        AppMethodBeat.i(25600);
        this.delegate.clearToken();
        AppMethodBeat.o(25600);
    }

    public final void onConnStatChanged(int state) {
        AppMethodBeat.i(25601);
        // Only state 2 starts a refresh; every other state is ignored.
        if (2 == state) {
            refreshToken();
        }
        AppMethodBeat.o(25601);
    }

    public final void saveToken(String token, int type) {
        AppMethodBeat.i(25602);
        TokenInfo2 tokenInfo = new TokenInfo2(type, token);
        // Keys carry the type, so type 1 writes "save_token_type_1" and "save_time_type_1" and
        // each type keeps its own token and save time.
        String tokenKey = "save_token_type_" + tokenInfo.type;
        String timeKey = "save_time_type_" + tokenInfo.type;
        Context context = PushUtils.getAppContext();
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).edit().putString(tokenKey, tokenInfo.token).putLong(timeKey, System.currentTimeMillis()).apply();
        // The new token is not sent directly: uploadToken chooses again among all saved tokens, so
        // a lower-priority type may be saved without being the one sent.
        uploadToken();
        AppMethodBeat.o(25602);
    }

    public final void uploadToken() {
        AppMethodBeat.i(25603);
        // With a dead binder nothing is selected, sent or recorded, and the delayed status report
        // is not scheduled either.
        if (!PushSdk.getInstance().ipcClient.isBinderAlive()) {
            TraceLog.w("bigo-push", "updateTokenToServer but binder is dead");
            AppMethodBeat.o(25603);
            return;
        }
        boolean isSenderReady = PushConfig.isSenderReady(PushUtils.getAppContext());
        // Priority order: type 1 when the SIM check passes, then 2, 3, 32, then this starting
        // value 31, then type 1 with any SIM, else -1. Value 31 survives only when trace is
        // enabled and a type-31 token is saved. Example: SIM "46001", sender ready and only a
        // type-1 token saved; the first branch is skipped, types 2, 3, 32 and 31 have no token, so
        // the last fallback picks 1.
        int selectedType = 31;
        selectType:
        {
            if (isSenderReady) {
                String simOperator = IpUtil.getSimOperator(PushUtils.getAppContext());
                // 460 is the mobile country code of mainland China
                boolean notChinaSim = TextUtils.isEmpty(simOperator) || !simOperator.startsWith("460");
                if (notChinaSim && !TextUtils.isEmpty(TokenStorage.getSavedToken(1))) {
                    selectedType = 1;
                    break selectType;
                }
            }
            if (PushConfig.isMiPushAvailable() && !TextUtils.isEmpty(TokenStorage.getSavedToken(2))) {
                selectedType = 2;
            } else if (PushConfig.isPushAvailable() && !TextUtils.isEmpty(TokenStorage.getSavedToken(3))) {
                selectedType = 3;
            } else if (PushConfig.isMiPushReady() && !TextUtils.isEmpty(TokenStorage.getSavedToken(32))) {
                selectedType = 32;
            } else if (!PushConfig.isTraceEnabled() || TextUtils.isEmpty(TokenStorage.getSavedToken(31))) {
                if (PushConfig.isSenderReady(PushUtils.getAppContext()) && !TextUtils.isEmpty(TokenStorage.getSavedToken(1))) {
                    selectedType = 1;
                } else {
                    selectedType = -1;
                }
            }
        }
        boolean otherTokenChanged;
        if (selectedType == -1) {
            TraceLog.w("bigo-push", "uploadTokenToServer but no available token");
            otherTokenChanged = false;
        } else {
            // Reads the saved token again for the chosen type; it may be empty, which
            // sendTokenToServer treats as a reason to invalidate.
            String token = TokenInfo2.create(selectedType).token;
            UidWrapper currentUid = PushSdk.getInstance().ipcClient.getCurrentUid();
            // Selection and the record updates below happen even when not connected; only the send
            // is skipped.
            if (PushSdk.getInstance().ipcClient.isConnected()) {
                sendTokenToServer(currentUid, token, selectedType);
            } else {
                TraceLog.w("bigo-push", "updateTokenToServer but linkd not connected");
            }
            int[] iArr = PushManager2.pushTypes;
            otherTokenChanged = false;
            // Every other type's record is overwritten with the current uid and token without
            // being sent. otherTokenChanged notes whether any of them differed.
            for (int type : iArr) {
                if (type != selectedType) {
                    TokenRecord record = TokenRecord.load(type);
                    String otherToken = TokenInfo2.create(type).token;
                    if (record.needsUpload(currentUid, otherToken, type)) {
                        otherTokenChanged = true;
                    }
                    // Saved whether or not it differed, so the next call compares against these
                    // values and reports a type's change just once.
                    record.save(currentUid, otherToken);
                }
            }
        }
        // Copied into finals so the delayed Runnable can capture them.
        final boolean otherTokenNeedReport = otherTokenChanged;
        final int reportType = selectedType;
        // Runs on the other handler thread 30000 ms later. A report is sent when another type's
        // record changed or at least 12 hours (43,200,000 ms) separate now from the stored report
        // time, in either direction because of Math.abs. Example: last report 5 hours ago and no
        // other change, so nothing is sent. The report uses resCode 0 and isUpload false, and may
        // carry selected type -1.
        HandlerThreads.getOtherHandler().postDelayed(new Runnable() {
            public final void run() {
                AppMethodBeat.i(25588);
                Context context = PushUtils.getAppContext();
                long lastReportTs = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).getLong("token_report_ts", 0);
                if (otherTokenNeedReport || Math.abs(System.currentTimeMillis() - lastReportTs) >= TimeUnit.HOURS.toMillis(12)) {
                    TraceLog.i("bigo-push", "needReportToken, otherTokenNeedReport:" + otherTokenNeedReport + ",ts:" + lastReportTs);
                    TokenStorage.saveReportTime(System.currentTimeMillis());
                    TokenReport.reportTokenStatus(reportType, 0, false);
                }
                AppMethodBeat.o(25588);
            }
        }, 30000);
        AppMethodBeat.o(25603);
    }

    /**
     * Synchronized on this instance, like the public methods above.
     */
    private synchronized void sendTokenToServer(final UidWrapper uidWrapper, final String token, final int tokenType) {
        AppMethodBeat.i(25604);
        TraceLog.i("bigo-push", "updateTokenToServer tokenType = " + tokenType + ", token = " + token);
        final TokenRecord record = TokenRecord.load(tokenType);
        // An empty token, or a type-1 token that StringFilter rejects, leads to invalidateToken
        // instead of a send, and the record is left as it was.
        if (TextUtils.isEmpty(token) || (tokenType == 1 && !StringFilter.accept(token))) {
            invalidateToken();
            TraceLog.i("bigo-push", "updateTokenToServer invalidTokenToServer return");
            AppMethodBeat.o(25604);
        } else if (record.needsUpload(uidWrapper, token, (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? PushUtils.getAppContext().getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).getInt("uploaded_type", -1))) {
            UidWrapper uidWrapper2;
            UidWrapper uid = record.uid;
            UidWrapper visitorUid = PushSdk.getInstance().ipcClient.getDefaultUid();
            Context context1 = PushUtils.getAppContext();
            UidWrapper deleteUid = UidWrapper.fromSP(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context1.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push"), "delete_uid");
            // A former visitor uid is queued for deletion when the last uploaded uid is valid,
            // differs from the current uid, equals the default uid and is not already queued.
            // Example: record holds default uid V and the user is now logged in as U, so V is
            // saved as delete_uid. A delete_uid left over from an earlier failed attempt is
            // retried by the check below.
            if (uid.isValid() && !uid.equals(uidWrapper) && uid.equals(visitorUid) && !uid.equals(deleteUid)) {
                TokenStorage.saveDeleteUid(uid);
                deleteUid = uid;
            }
            if (deleteUid.isValid()) {
                TraceLog.i("bigo-push", "delete visitor token uid=" + deleteUid + ", visitorUid=" + visitorUid + ", uploadUid=" + uid + ", currentUid=" + uidWrapper);
                uidWrapper2 = deleteUid;
                PushSdk.getInstance().ipcClient.registerListener(deleteUid, new IIntCallbackStub() {
                    public final void onFirstValue(int resCode) {
                        AppMethodBeat.i(25593);
                        TraceLog.i("bigo-push", "recv delete token res resCode=" + resCode + ", deleteUid=" + uidWrapper2);
                        // Only 200 clears the pending uid, by storing a zero uid; any other result
                        // keeps it for the next upload.
                        if (200 == resCode) {
                            TokenStorage.saveDeleteUid(UidWrapper.newZeroUid());
                        }
                        AppMethodBeat.o(25593);
                    }

                    public final void onSecondValue(int errorCode) {
                        AppMethodBeat.i(25594);
                        TraceLog.e("bigo-push", "checkDeleteVisitorToken onError:" + errorCode);
                        AppMethodBeat.o(25594);
                    }
                });
            }
            // Sent without waiting for the delete reply, so the two requests are not ordered by
            // this code.
            PushSdk.getInstance().ipcClient.bindAlias(uidWrapper, token, (short) tokenType, new IIntCallbackStub() {
                public final void onFirstValue(int resCode) {
                    AppMethodBeat.i(25589);
                    // On result 0 the record and uploaded type are saved, so an identical later
                    // call returns early at the needsUpload check.
                    if (resCode == 0) {
                        record.save(uidWrapper, token);
                        TokenStorage.saveUploadedType(tokenType);
                        Context context2 = PushUtils.getAppContext();
                        // remember when this FCM token was first uploaded
                        if (tokenType == 1 && !TextUtils.isEmpty(token)) {
                            SharedPreferences sharedPreferences;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                sharedPreferences = context2.getSharedPreferences("token_report", Context.MODE_PRIVATE);
                            } else {
                                sharedPreferences = MMKVSharedPreferences.mmkvWithID("token_report");
                            }
                            // Written only when the token differs, so token_time keeps the first
                            // upload time of that token, which reportInvalidToken later uses to
                            // measure its lifetime.
                            if (!token.equals(sharedPreferences.getString("token_key", ""))) {
                                sharedPreferences.edit().putString("token_key", token).putLong("token_time", new Date().getTime()).apply();
                            }
                        }
                        Context context3 = PushUtils.getAppContext();
                        // If a token had been marked invalid earlier, a successful upload reports
                        // the new token once and clears that flag.
                        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context3.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).getBoolean("invalid_token_existed_this_device_uidd", false)) {
                            BLiveStatisSDK.instance().getGNStatReportWrapper().putData("token", token).reportDefer("050101032");
                            TokenStorage.saveInvalidTokenFlag(false);
                        }
                    } else if (resCode == 2) {
                        TokenReport.reportInvalidToken(PushUtils.getAppContext(), token, tokenType);
                        TokenStorage.saveInvalidTokenFlag(true);
                        if (tokenType == 1) {
                            StringFilter.reset();
                        }
                    }
                    TraceLog.i("bigo-push", "updateTokenToServer, onResponse:" + resCode + ", uid:" + uidWrapper + ", tokenType:" + tokenType + ", token:" + token);
                    // Runs for every reply, success or not, saving the report time and reporting
                    // with isUpload true.
                    TokenStorage.saveReportTime(System.currentTimeMillis());
                    TokenReport.reportTokenStatus(tokenType, resCode, true);
                    AppMethodBeat.o(25589);
                }

                // On error the record is not saved, so the next uploadToken will send again.
                public final void onSecondValue(int errorCode) {
                    AppMethodBeat.i(25590);
                    TraceLog.w("bigo-push", "updateTokenToServer, onError:" + errorCode);
                    TokenStorage.saveReportTime(System.currentTimeMillis());
                    TokenReport.reportTokenStatus(tokenType, errorCode, true);
                    AppMethodBeat.o(25590);
                }
            });
            AppMethodBeat.o(25604);
        } else {
            TraceLog.i("bigo-push", "updateTokenToServer, not change return.");
            AppMethodBeat.o(25604);
        }
    }

    public final void invalidateToken() {
        AppMethodBeat.i(25605);
        // Without a live binder nothing is sent and the records are kept.
        if (PushSdk.getInstance().ipcClient.isBinderAlive()) {
            TraceLog.i("bigo-push", "invalid token to server sent");
            UidWrapper currentUid = PushSdk.getInstance().ipcClient.getCurrentUid();
            PushSdk.getInstance().ipcClient.registerListener(currentUid, new IIntCallbackStub() {
                public final void onFirstValue(int resCode) {
                    AppMethodBeat.i(25591);
                    // Only 200 resets all TokenRecords, clearing the stored upload state for every
                    // type.
                    if (200 == resCode) {
                        TraceLog.i("bigo-push", "invalid token to server success");
                        TokenRecord.resetAll();
                    }
                    AppMethodBeat.o(25591);
                }

                public final void onSecondValue(int errorCode) {
                    AppMethodBeat.i(25592);
                    TraceLog.e("bigo-push", "invalidTokenToServer onError:" + errorCode);
                    AppMethodBeat.o(25592);
                }
            });
            AppMethodBeat.o(25605);
            return;
        }
        TraceLog.w("bigo-push", "invalidTokenToServer but binder is dead!");
        AppMethodBeat.o(25605);
    }

    public final int getUploadedType() {
        AppMethodBeat.i(25606);
        Context context = PushUtils.getAppContext();
        // Reads the "bigosdk_push_service" store and returns -1 when no type was stored.
        int uploadedType = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_service", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push_service")).getInt("uploaded_type", -1);
        AppMethodBeat.o(25606);
        return uploadedType;
    }

    /**
     * Only the upload records are reset; saved tokens stay.
     */
    public final void clearToken() {
        AppMethodBeat.i(25607);
        TokenRecord.resetAll();
        AppMethodBeat.o(25607);
    }
}
