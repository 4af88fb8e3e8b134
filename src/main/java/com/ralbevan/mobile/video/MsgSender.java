/*
 * The video SDK's MsgSender: sends the native engine's events as
 * messages to the messenger that the app registered, the command as what and the uid, when there is one,
 * in the data under "uid" ("uids" for a list).
 */
package com.ralbevan.mobile.video;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralbevan.mobile.util.Logger;

public final class MsgSender {
    public Messenger messenger;

    public boolean sendCmd(int cmd) {
        return send(Message.obtain(null, cmd));
    }

    public boolean sendCmd(int cmd, long uid) {
        Message msg = Message.obtain(null, cmd);
        Bundle data = new Bundle();
        data.putLong("uid", uid);
        msg.setData(data);
        return send(msg);
    }

    public boolean sendCmd(int cmd, long[] uids) {
        Message msg = Message.obtain(null, cmd);
        Bundle data = new Bundle();
        data.putLongArray("uids", uids);
        msg.setData(data);
        return send(msg);
    }

    private boolean send(Message msg) {
        Messenger target = messenger;
        if (target == null) {
            return false;
        }
        try {
            target.send(msg);
            return true;
        } catch (RemoteException e) {
            Logger.error("yy-video", "send cmd " + msg.what + " failed", e);
            return false;
        }
    }
}
