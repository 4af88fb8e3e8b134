/*
 * Runs in the main push process and hands out a PushDataStub binder so other processes can call
 * into PushManager2. Upstream event reports become PushRemoteMsg objects sent through
 * PushManager2's upstream. Incoming message data becomes PushReceiveMessage, SeqIdMessage or
 * TimedMessage objects dispatched through its downstream. Enable flags become callback
 * registrations or removals. Every binding client receives the binder of the same stub instance.
 */
package sg.bigo.sdk.push.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushDataInterface;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.downstream.PushReceiveMessage;
import sg.bigo.sdk.push.downstream.SeqIdMessage;
import sg.bigo.sdk.push.downstream.TimedMessage;
import sg.bigo.sdk.push.upstream.PushRemoteMsg;

/**
 * Push SDK 主进程的服务，用于为各个UI进程提供 IPC 通信功能，
 * 例如发送上行消息等。
 */
public class PushMainService extends Service {
    /**
     * One stub instance serves every bound client, and binder calls arrive on binder threads, so
     * these methods can be entered concurrently from several processes.
     */
    private PushDataInterface pushData = new PushDataInterface.PushDataStub() {

        @Override
        public void reportEvent(int pushType, int type, int subType, long ts, String msgData, int msgDataType, String strPcSeq) throws RemoteException {
            // The message's own timestamp is the local clock when the binder call arrives; the
            // caller's ts is kept separately as msgId.
            PushRemoteMsg remoteMsg = new PushRemoteMsg(System.currentTimeMillis());
            remoteMsg.pushType = pushType;
            remoteMsg.type = type;
            remoteMsg.subType = subType;
            remoteMsg.msgId = ts;
            remoteMsg.encodedData = msgData;
            remoteMsg.encodeType = msgDataType;
            remoteMsg.uiProcess = false;
            // uiProcess is always false for messages built here, and strPcSeq travels as
            // encodedExtra rather than as part of encodedData.
            remoteMsg.encodedExtra = strPcSeq;
            new StringBuilder("PushMainService#sendUpstream binder, ").append(remoteMsg);
            PushManager2.getInstance().upstream.sendUpstream(remoteMsg);
        }

        @Override
        public void pushMessage(UidWrapper currUid, long ts, int msgType, int pushType, int cmd, long seqId, String strPcSeq, Bundle bundle, byte[] msgData, String pubData, String port) throws RemoteException {
            PushReceiveMessage message = PushReceiveMessage.create(ts, msgType, pushType, cmd, seqId, strPcSeq, bundle, msgData, pubData, port);
            new StringBuilder("PushMainService#receiveMessage binder, ").append(message);
            // Single and collection messages are dispatched with flags true, false; setMessageRead
            // below differs by passing true for the last flag.
            PushManager2.getInstance().downstream.dispatch(currUid, message, true, false);
        }

        @Override
        public void pushMessages(UidWrapper currUid, long ts, int msgType, int pushType, int cmd, long[] seqIds, String[] strPcSeqs, int pushMsgType) throws RemoteException {
            SeqIdMessage message = SeqIdMessage.create(ts, msgType, pushType, cmd, seqIds, strPcSeqs, pushMsgType);
            new StringBuilder("PushMainService#receiveMessageCollection binder, ").append(message);
            PushManager2.getInstance().downstream.dispatch(currUid, message, true, false);
        }

        @Override
        public void setMessageRead(UidWrapper currUid, long ts, int msgType, boolean isFinished) {
            TimedMessage message = TimedMessage.create(ts, msgType, isFinished);
            PushManager2.getInstance().downstream.dispatch(currUid, message, true, true);
        }

        @Override
        public void setPushEnabled(boolean enabled, int key, int token) {
            new StringBuilder("PushMainService#registerMessageCallback binder, type=").append(key).append(", subType=").append(token);
            // key and token are passed straight through; the log text labels them as type and
            // subType of the callback.
            PushManager2.getInstance().downstream.registerCallback(enabled, key, token);
        }

        @Override
        public void setOfflineEnabled(boolean enabled, int key, int token) {
            new StringBuilder("PushMainService#unregisterMessageCallback binder, type=").append(key).append(", subType=").append(token);
            // Mirrors setPushEnabled, but routes to unregisterCallback with the same three values.
            PushManager2.getInstance().downstream.unregisterCallback(enabled, key, token);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        TraceLog.i("bigo-push", "PushMainService onBind");
        // Each bind returns the binder of the one stub, so every client reaches the same
        // PushManager2 state.
        return pushData.asBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        TraceLog.i("bigo-push", "PushMainService onCreate");
    }
}
