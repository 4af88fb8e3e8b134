/*
 * Binder listener that YYGlobals registers with the bound YYClient on each connection; onNotify
 * only acts on notification type 1.
 */
package sg.bigo.cupid.proto;

import android.os.RemoteException;

import java.util.Map;

import sg.bigo.cupid.ipc.INotifyListener;

final class CallbackStub extends INotifyListener.Stub {
    @Override
    public void onNotify(int type, Map info) throws RemoteException {
        if (type == 1) {
            // 遍历已注册的回调，但不把通知转发出去
            for (Object callback : YYGlobals.callbackSet) {
            }
        }
    }
}
