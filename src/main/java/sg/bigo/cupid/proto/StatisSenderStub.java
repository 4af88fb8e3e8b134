/*
 * Receives statistics from another process over binder and replays them into this process's
 * BLiveStatisSDK. YYGlobals registers a new instance with the YYClient when the service connects.
 * Each call logs first, then hands the data to the SDK unchanged apart from building the params
 * map.
 */
package sg.bigo.cupid.proto;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import live.sg.bigo.sdk.blivestat.LiveStatisSender;
import sg.bigo.common.AppContext;
import sg.bigo.log.Log;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.blivestat.info.basestat.proto.GeneralBaseStaticsInfo;

final class StatisSenderStub extends LiveStatisSender.Stub {

        /**
         * 把远程进程的base统计数据交给BLiveStatisSDK上报
         *
         * @param data 统计数据
         * @param uri  数据的uri
         * @throws RemoteException    远程调用异常
         */
        @Override
        public void sendData(byte[] data, int uri, boolean immediately) throws RemoteException {
            Log.i("YYGlobals", "reportBaseEvent uri: " + uri);
            // The raw bytes and uri go to GeneralBaseStaticsInfo unchanged, and the immediately
            // flag is passed straight to reportBaseEvent together with the application context.
            GeneralBaseStaticsInfo baseInfo = new GeneralBaseStaticsInfo(data, uri);
            BLiveStatisSDK.instance().reportBaseEvent(AppContext.getApplicationContext(), baseInfo, immediately);
        }

        /**
         * 把远程进程的通用事件交给BLiveStatisSDK上报
         *
         * @param domain   事件id
         * @param keys     一般项数据的key数组
         * @param values   一般项数据的value数组，长度与keys一致时才组成map
         * @param defer    true时延迟上报，false时立即上报
         * @throws RemoteException    远程调用异常
         */
        @Override
        public void sendStats(String domain, String[] keys, String[] values, boolean defer) throws RemoteException {
            Log.i("YYGlobals", "reportGeneralEvent: " + domain);
            Map<String, String> map = null;

            // Params are built only from two non-null arrays of equal length. For example, 2 keys
            // with 3 values, or a null keys array, leaves map null, and the event is reported
            // without params. A repeated key keeps its last value.
            if (keys != null && values != null && keys.length == values.length) {
                map = new HashMap<>();
                for (int i = 0; i < keys.length; i++) {
                    map.put(keys[i], values[i]);
                }
            }

            if (defer) {
                BLiveStatisSDK.instance().reportGeneralEventDefer(domain, map);
            } else {
                BLiveStatisSDK.instance().reportGeneralEventImmediately(domain, map);
            }
        }
    }
