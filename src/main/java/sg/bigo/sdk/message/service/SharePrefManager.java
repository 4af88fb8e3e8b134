/*
 * Caches one instance per uid and msgType, each holding preference key names that end in that
 * msgType. getPrefs opens the per-uid store on each call. MaxSendSeqManager reads and persists its
 * reserved send-sequence bound through lastSendSeqKey on that store.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.HashMap;

public final class SharePrefManager {
    final String lastSendSeqKey;
    final String lastReceiveMsgTypeKey;
    final String lastReceiveMsgTsKey;

    long sendSeqLimit;
    long recvSeqLimit;

    private final byte msgType;
    private final long uid;
    private final Context context;

    private static final HashMap<String, SharePrefManager> instances;

    private final String lastSuccessMsgTypeKey;
    private final String recvSeqKeyPrefix;

    static {
        AppMethodBeat.i(15813);
        instances = new HashMap<>();
        AppMethodBeat.o(15813);
    }

    /**
     * Lookup and creation happen under a lock on instances, so concurrent callers asking for the
     * same key, for example "p42_1" for uid 42 and type 1, share one object. The application
     * context is kept instead of the one passed in.
     */
    public static SharePrefManager getInstance(Context context, long uid, byte msgType) {
        AppMethodBeat.i(15810);
        SharePrefManager instance;
        try {
            synchronized (instances) {
                String instanceKey = "p" + uid + "_" + msgType;
                instance = instances.get(instanceKey);
                if (instance == null) {
                    instance = new SharePrefManager(context.getApplicationContext(), uid, msgType);
                    instances.put(instanceKey, instance);
                }
            }
        } finally {
            AppMethodBeat.o(15810);
        }
        return instance;
    }

    private SharePrefManager(Context context, long uid, byte msgType) {
        AppMethodBeat.i(15811);
        this.context = context;
        this.msgType = msgType;
        this.uid = uid;
        // Every key ends with the msgType, so several types can share one store per uid without
        // clashing: msgType 1 gives "last_send_seq_type_1".
        String key = "last_success_msg_type_" +
                this.msgType;
        this.lastSuccessMsgTypeKey = key;
        key = "last_receive_msg_type_" +
                this.msgType;
        this.lastReceiveMsgTypeKey = key;
        key = "last_receive_msg_ts_type_" +
                this.msgType;
        this.lastReceiveMsgTsKey = key;
        key = "last_send_seq_type_" +
                this.msgType;
        this.lastSendSeqKey = key;
        key = "key_family_last_recv_msg_seq_type_" +
                this.msgType + "_sid_";
        this.recvSeqKeyPrefix = key;
        AppMethodBeat.o(15811);
    }

    SharedPreferences getPrefs() {
        AppMethodBeat.i(15812);
        Context context = this.context;
        long uid = this.uid;
        // Only the low 32 bits of uid name the store, printed as unsigned: uid 42 gives
        // "app_last_msg_prefs_42" and uid -1 gives "app_last_msg_prefs_4294967295".
        String prefsName = "app_last_msg_prefs_" + (uid & 0xffffffffL);
        SharedPreferences sharedPreferences = null;
        // The backend is chosen by API level on each call, so values live in a private platform
        // preferences file below Lollipop and in an MMKV store with the same ID from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        } else {
            sharedPreferences = MMKVSharedPreferences.mmkvWithID(prefsName);
        }
        AppMethodBeat.o(15812);
        return sharedPreferences;
    }
}
