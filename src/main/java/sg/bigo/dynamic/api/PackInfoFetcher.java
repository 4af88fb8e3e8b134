/*
 * Sends one fetch request that describes the local packs and the environment, then turns the
 * server's pack entries into PackInfo objects for the listener. Engine types are encoded as bytes
 * in the request and decoded back from the response. Timeouts and errors end in onFailure; the
 * other callbacks only log.
 */
package sg.bigo.dynamic.api;

import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.RequestCallback;

import sg.bigo.dynamic.PackInfo;
import sg.bigo.log.Log;

public final class PackInfoFetcher {

    private static String logTag = "DDAI_TEST";

    /**
     * 根据传入的运行环境，检查各引擎分包是否有新版本，同时拉取下载信息，包括下载地址信息、校验值等。
     */
    public static void fetch(int appId, String bizName, String downloadVersion, String appVersion, String uid,
                             String os, String region, PackInfo.EngineType engineType, boolean inApp,
                             Map<String, Short> packInfo, final FetchListener<ArrayList<PackInfo>> listener) {

        // In-app fetches use mode 2; all others use mode 1.
        byte index = (byte) (inApp ? 2 : 1);
        FetchRequest req = new FetchRequest();

        // If getting the sequence id throws, the error is only printed and both seq and appKey
        // keep their default 0, because appKey is set after that call.
        try {
            ProtoSourceHelper.getInstance();
            req.seq = ProtoSourceHelper.getNextSeqId();
            req.appKey = appId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte type;
        // JS maps to 3, DART to 2 and every other type to 1; the response decodes 1 as WEEX.
        switch (engineType) {
            case JS:
                type = 3;
                break;
            case DART:
                type = 2;
                break;
            default:
                type = 1;
                break;
        }

        // The arguments fill the request fields by position: downloadVersion goes to appVersion,
        // appVersion to deviceModel, uid to osVersion, os to netType and region to locale.
        req.bizName = bizName;
        req.appVersion = downloadVersion;
        req.deviceModel = appVersion;

        req.osVersion = uid;
        req.netType = os;
        req.locale = region;
        req.engineType = type;
        req.fetchMode = index;
        // The caller's map is sent as is, replacing the request's default empty map.
        req.localPacks = packInfo;

        Log.w(logTag, " request" + new Gson().toJson(req));

        ProtoSourceHelper.getInstance().send(req, new RequestCallback<FetchResponse>() {
            @Override
            public void onResponse(FetchResponse fetchResponse) {
                ArrayList<PackInfo> packInfoList = new ArrayList<>();
                for (PackEntry pack : fetchResponse.packs) {
                    PackInfo packInfo = new PackInfo();
                    packInfo.name = pack.name;
                    packInfo.version = String.valueOf(pack.version);
                    packInfo.url = pack.url;
                    packInfo.packId = pack.packId;
                    packInfo.verifyValue = pack.verifyValue;
                    packInfo.extraFlag = pack.extraFlag;
                    // Only "sha1_file", in any letter case, selects SHA1; every other value falls
                    // back to MD5.
                    packInfo.verifyType = pack.verifyType.equalsIgnoreCase("sha1_file") ? PackInfo.VerifyType.SHA1 : PackInfo.VerifyType.MD5;
                    // Codes 1 and 2 give WEEX and DART; any other code, including 3, gives JS.
                    packInfo.engineType = pack.engineKind == 1 ? PackInfo.EngineType.WEEX : pack.engineKind == 2 ? PackInfo.EngineType.DART : PackInfo.EngineType.JS;
                    packInfoList.add(packInfo);
                }
                Log.w(logTag, " response" + new Gson().toJson(fetchResponse.packs));
                // Called even when the server returns no packs, in which case the list is empty.
                listener.onSuccess(packInfoList);
            }

            @Override
            public void onTimeout() {
                Log.w(logTag, "ProtoSourceHelper onTimeout");
                listener.onFailure();
            }

            @Override
            public void onError(int i) {
                Log.w(logTag, "ProtoSourceHelper onError = " + i);
                super.onError(i);
                listener.onFailure();
            }

            @Override
            public void onRemoveSend(boolean b) {
                // Only logs and does not notify the listener, so a removed send produces no
                // callback.
                Log.w(logTag, "ProtoSourceHelper onRemoveSend" + b);
                super.onRemoveSend(b);
            }

            @Override
            public void onResponse(ByteBuffer byteBuffer, int i1, int i2, String s) {
                Log.w(logTag, "ProtoSourceHelper onResponse2");
                super.onResponse(byteBuffer, i1, i2, s);
            }
        });
    }

    public interface FetchListener<T> {
        void onSuccess(T t);

        void onFailure();
    }
}
