/*
 * Sends push token registrations and removals to the server through a ServiceClient and relays the
 * replies to optional callbacks. Each public method that passes its checks sends one request built
 * from the uid and the configured app id, then returns at once; the result arrives later in a
 * RequestCallback. A successful single upload records the token and its type in the
 * "bigosdk_push_service" store. A successful batch records the select type in
 * "bigosdk_push_service_v2". Both stores are SharedPreferences below Lollipop and MMKV otherwise.
 * A null response never reaches the callback.
 */
package sg.bigo.sdk.push.proto;

import android.content.Context;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.List;

import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ServiceClient;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.Callback2;
import sg.bigo.sdk.push.ClientToken;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.SvcConfigWrapper;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.proto.multitoken.RemoveMultiTokenReq;
import sg.bigo.sdk.push.proto.multitoken.RemoveMultiTokenRes;
import sg.bigo.sdk.push.proto.multitoken.RemoveTokenReq;
import sg.bigo.sdk.push.proto.multitoken.RemoveTokenRes;
import sg.bigo.sdk.push.proto.multitoken.UpdateMultiTokenReq;
import sg.bigo.sdk.push.proto.multitoken.UpdateMultiTokenRes;
import sg.bigo.sdk.push.proto.multitoken.UpdateTokenReq;
import sg.bigo.sdk.push.proto.multitoken.UpdateTokenRes;
import sg.bigo.sdk.push.token.TokenCallback;
import sg.bigo.sdk.push.token.TokenInfo3;
import sg.bigo.sdk.push.token.TokenReporter;

public final class PushTokenClient implements TokenReporter {
    private final SvcConfigWrapper config;
    private final ServiceClient sender;

    /**
     * Both dependencies are stored as given; config must hold its inner config before
     * sendTokenBatch is called, or that method throws.
     */
    public PushTokenClient(SvcConfigWrapper svcConfigWrapper, ServiceClient serviceClient) {
        this.config = svcConfigWrapper;
        this.sender = serviceClient;
    }

    @Override
    public final void uploadToken(final UidWrapper uidWrapper, final String token, final int tokenType, final Callback2<Integer> callback) {
        AppMethodBeat.i(25529);
        // The mapped type is what goes on the wire, narrowed to a short below; the log line keeps
        // both the raw and mapped values.
        final int uploadTokenType = TokenInfo3.mapType(tokenType);
        UpdateTokenReq request = new UpdateTokenReq();
        request.uid = uidWrapper.uid64();
        request.appId = this.config.getAppId();
        // getBytes uses the platform default charset, UTF-8 on Android; a null token throws
        // NullPointerException here before anything is sent.
        request.token = token.getBytes();
        request.tokenType = (short) uploadTokenType;
        // Masking prints the uid's low 32 bits as unsigned.
        TraceLog.i("bigo-push", "updateTokenToServer type=" + tokenType + ", uid=" + (request.uid & 4294967295L) + ", uploadTokenType=" + uploadTokenType);
        this.sender.sendRequest(request, new RequestCallback<UpdateTokenRes>() {

            @Override
            public void onResponse(UpdateTokenRes response) {
                AppMethodBeat.i(25517);
                // A null response is dropped silently; the callback gets neither a result nor a
                // completion.
                if (response == null) {
                    AppMethodBeat.o(25517);
                    return;
                }
                // Only opRes 0 is persisted. The stored type is the unmapped tokenType, and the
                // two values are written by two separate asynchronous apply calls.
                if (response.opRes == 0) {
                    Context typeContext = PushUtils.getAppContext();
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? typeContext.getSharedPreferences("bigosdk_push_service", Context.MODE_PRIVATE)
                            : MMKVSharedPreferences.mmkvWithID("bigosdk_push_service")).edit()
                            .putInt("uploaded_type", tokenType).apply();
                    Context tokenContext = PushUtils.getAppContext();
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? tokenContext.getSharedPreferences("bigosdk_push_service", Context.MODE_PRIVATE)
                            : MMKVSharedPreferences.mmkvWithID("bigosdk_push_service")).edit()
                            .putString("uploaded_token", token).apply();
                }
                TraceLog.i("bigo-push", "recv update token res uid=" + response.uid + ", opRes=" + ((int) response.opRes));
                if (callback == null) {
                    AppMethodBeat.o(25517);
                    return;
                }
                // Any opRes, including failures, is passed on to the callback.
                callback.notifyResult(Integer.valueOf(response.opRes));
                AppMethodBeat.o(25517);
            }

            @Override
            public void onTimeout() {
                AppMethodBeat.i(25518);
                if (callback == null) {
                    AppMethodBeat.o(25518);
                    return;
                }
                callback.notifyComplete();
                AppMethodBeat.o(25518);
            }
        });
        AppMethodBeat.o(25529);
    }

    @Override
    public final void deleteToken(UidWrapper uidWrapper, final Callback2<Integer> callback) {
        AppMethodBeat.i(25530);
        RemoveTokenReq request = new RemoveTokenReq();
        request.uid = uidWrapper.uid64();
        request.appId = this.config.getAppId();
        this.sender.sendRequest(request, new RequestCallback<RemoveTokenRes>() {

            @Override
            public void onResponse(RemoveTokenRes response) {
                AppMethodBeat.i(25520);
                if (response == null) {
                    AppMethodBeat.o(25520);
                    return;
                }
                TraceLog.i("bigo-push", "recv remove device token res resCode=" + response.resCode);
                if (callback == null) {
                    AppMethodBeat.o(25520);
                    return;
                }
                callback.notifyResult(Integer.valueOf(response.resCode));
                AppMethodBeat.o(25520);
            }

            @Override
            public void onTimeout() {
                AppMethodBeat.i(25521);
                if (callback == null) {
                    AppMethodBeat.o(25521);
                    return;
                }
                // A timeout is reported as result code 13, the same value invalidateToken uses.
                callback.notifyResult(13);
                AppMethodBeat.o(25521);
            }
        });
        AppMethodBeat.o(25530);
    }

    @Override
    public final void sendTokenBatch(UidWrapper uidWrapper, UidWrapper bindUidWrapper, final int selectType, int clientVersion, int platform, List<ClientToken> list, final TokenCallback callback) {
        AppMethodBeat.i(25531);
        if (list == null || list.size() == 0) {
            TraceLog.e("bigo-push", "uploadMultiTokenToServer, tokens is empty");
            AppMethodBeat.o(25531);
            return;
        }
        int mapType = TokenInfo3.mapType(selectType);
        if (mapType == -1) {
            TraceLog.e("bigo-push", "uploadMultiTokenToServer, token type is -1, selectType=" + selectType);
            AppMethodBeat.o(25531);
            return;
        }
        UpdateMultiTokenReq.Builder builder = new UpdateMultiTokenReq.Builder(this.config.getAppId(), uidWrapper.uid64());
        long uid64 = bindUidWrapper.uid64();
        UpdateMultiTokenReq.setBindUid(builder.request, uid64);
        UpdateMultiTokenReq.setSelectType(builder.request, mapType);
        UpdateMultiTokenReq.setClientVersion(builder.request, clientVersion);
        UpdateMultiTokenReq.setPlatform(builder.request, platform);
        SvcConfigWrapper configWrapper = this.config;
        // The trace marker is closed before throwing so the begin/end pair stays balanced.
        if (configWrapper.config == null) {
            IllegalStateException exception = new IllegalStateException("Config is not initialized.");
            AppMethodBeat.o(25531);
            throw exception;
        }
        String deviceId = configWrapper.config.getDeviceId();
        UpdateMultiTokenReq.setDeviceId(builder.request, deviceId);
        // Tokens whose type maps to -1 are skipped; for example, three tokens with one unmapped
        // yield a request with two. If all are skipped, the request is still sent with none.
        for (ClientToken clientToken : list) {
            int tokenMapType = TokenInfo3.mapType(clientToken.tokenType());
            if (-1 != tokenMapType) {
                builder.addToken(tokenMapType, clientToken.updateTime(), clientToken.token());
            }
        }
        final UpdateMultiTokenReq request = builder.request;
        TraceLog.i("bigo-push", "uploadMultiTokenToServer, " + request.toLogString());
        this.sender.sendRequest(request, new RequestCallback<UpdateMultiTokenRes>() {

            @Override
            public void onResponse(UpdateMultiTokenRes response) {
                AppMethodBeat.i(25523);
                if (response == null) {
                    TraceLog.e("bigo-push", "recv uploadMultiTokenToServer response= null");
                    AppMethodBeat.o(25523);
                    return;
                }
                // resCode 0 persists the raw selectType, not its mapped value.
                if (response.resCode == 0) {
                    Context context = PushUtils.getAppContext();
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_service_v2", Context.MODE_PRIVATE)
                            : MMKVSharedPreferences.mmkvWithID("bigosdk_push_service_v2")).edit()
                            .putInt("select_type", selectType).apply();
                }
                TraceLog.i("bigo-push", "recv uploadMultiTokenToServer res=" + response.describe());
                if (callback == null) {
                    AppMethodBeat.o(25523);
                    return;
                }
                // Invalid tokens in the reply are handed back as ClientToken objects alongside the
                // result code.
                callback.onTokensUpdated(response.resCode, ClientToken.fromTokenAttrToClientToken(response.invalidTokens));
                AppMethodBeat.o(25523);
            }

            @Override
            public void onTimeout() {
                AppMethodBeat.i(25524);
                if (callback == null) {
                    AppMethodBeat.o(25524);
                    return;
                }
                // A timeout calls onCleared, not onTokensUpdated.
                callback.onCleared();
                AppMethodBeat.o(25524);
            }
        });
        AppMethodBeat.o(25531);
    }

    @Override
    public final void invalidateToken(final UidWrapper uidWrapper, final Callback2<Integer> callback) {
        AppMethodBeat.i(25532);
        RemoveMultiTokenReq request = new RemoveMultiTokenReq.Builder(this.config.getAppId(), uidWrapper.uid64()).request;
        TraceLog.i("bigo-push", "removeMultiToken, uid=" + uidWrapper.uid64());
        this.sender.sendRequest(request, new RequestCallback<RemoveMultiTokenRes>() {

            @Override
            public void onResponse(RemoveMultiTokenRes response) {
                AppMethodBeat.i(25526);
                if (response == null) {
                    TraceLog.e("bigo-push", "recv removeMultiToken response= null");
                    AppMethodBeat.o(25526);
                    return;
                }
                TraceLog.i("bigo-push", "recv removeMultiToken resCode=" + response.resCode);
                if (callback == null) {
                    AppMethodBeat.o(25526);
                    return;
                }
                callback.notifyResult(Integer.valueOf(response.resCode));
                AppMethodBeat.o(25526);
            }

            @Override
            public void onTimeout() {
                AppMethodBeat.i(25527);
                if (callback == null) {
                    AppMethodBeat.o(25527);
                    return;
                }
                callback.notifyResult(13);
                AppMethodBeat.o(25527);
            }
        });
        AppMethodBeat.o(25532);
    }
}
