/*
 * Reads single long values from, and bulk-inserts rows into, the SDK's ContentProvider through
 * ServiceProvider type URIs. Each call acquires a ContentProviderClient via DatabaseUtils and
 * releases it before returning. queryLong backs the three typed getters and turns failures into 0,
 * while sendValues reports failures as -1. Both assert they run in the main process before
 * touching the provider.
 */
package sg.bigo.sdk.message.stats;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database.error.DbErrorHandler;
import sg.bigo.sdk.message.database2.DatabaseUtils;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.service.ServiceProvider;

public final class IpcHelper {
    /**
     * Returns the named column of the first row. A null URI, a missing client, an empty cursor or
     * a query exception each yield 0, so callers cannot tell a failure from a stored zero. A
     * missing client and a query exception are also recorded against the current uid.
     */
    private static long queryLong(int type, String key) {
        AppMethodBeat.i(16372);
        TraceLog.i("imsdk-db", "IPCHelper#getValue type=" + type + ", key=" + key);
        Uri uri = ServiceProvider.buildTypeUri(type);
        long value = 0;
        if (uri == null) {
            TraceLog.e("imsdk-db", "IPCHelper#getValue error, uri is null.");
            AppMethodBeat.o(16372);
            return 0;
        }
        ThreadGuard.assertMainProcess();
        ContentProviderClient providerClient = DatabaseUtils.acquireProvider(ChatManager.getInstance(), uri);
        if (providerClient == null) {
            TraceLog.e("imsdk-db", "IPCHelper#getValue error, providerClient is null.");
            DbErrorHandler.recordAcquireFailed(ChatManager.getInstance().cache.getCurrentUid());
            AppMethodBeat.o(16372);
            return 0;
        }
        Cursor cursor = null;
        try {
            // The inner catch turns exceptions into a 0 result. The outer catch only sees Errors
            // and anything thrown by that handler, and it rethrows after closing the cursor and
            // releasing the client.
            try {
                cursor = providerClient.query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        value = cursor.getLong(cursor.getColumnIndex(key));
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                TraceLog.e("imsdk-message", "IPCHelper#getValue error, e = ", e);
                DbErrorHandler.recordAcquireFailed(ChatManager.getInstance().cache.getCurrentUid());
            }
        } catch (Throwable e2) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            providerClient.release();
            AppMethodBeat.o(16372);
            throw e2;
        }
        // The cursor is usually already closed here, and the isClosed check prevents a second
        // close.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        providerClient.release();
        AppMethodBeat.o(16372);
        return value;
    }

    public static long nextSendSeq() {
        AppMethodBeat.i(16373);
        long sendSeq = queryLong(3, "send_seq");
        TraceLog.i("imsdk-db", "IPCHelper#nextSendSeq sendSeq=" + sendSeq);
        AppMethodBeat.o(16373);
        return sendSeq;
    }

    public static long getMessageSendTime() {
        AppMethodBeat.i(16374);
        long time = queryLong(2, "send_time");
        TraceLog.i("imsdk-db", "IPCHelper#getMessageSendTime time=" + time);
        AppMethodBeat.o(16374);
        return time;
    }

    /**
     * Uses type 1 and column key_uid. As with the other getters, 0 can also mean the lookup
     * failed.
     */
    public static long getUid() {
        AppMethodBeat.i(16375);
        long uid = queryLong(1, "key_uid");
        TraceLog.i("imsdk-db", "IPCHelper#uid uid=" + uid);
        AppMethodBeat.o(16375);
        return (int) uid;
    }

    /**
     * Returns 0 for an empty list without contacting the provider, and -1 when the URI, the client
     * or bulkInsert fails. Otherwise it returns the count bulkInsert reports.
     */
    public static int sendValues(int type, List<ContentValues> values) {
        AppMethodBeat.i(16376);
        if (values.isEmpty()) {
            TraceLog.e("imsdk-db", "IPCHelper#sendValues, values is empty.");
            AppMethodBeat.o(16376);
            return 0;
        }
        Uri uri = ServiceProvider.buildTypeUri(type);
        if (uri == null) {
            TraceLog.e("imsdk-db", "IPCHelper#sendValues, uri is null");
            AppMethodBeat.o(16376);
            return -1;
        }
        ThreadGuard.assertMainProcess();
        ContentProviderClient providerClient = DatabaseUtils.acquireProvider(ChatManager.getInstance(), uri);
        if (providerClient == null) {
            TraceLog.e("imsdk-db", "IPCHelper#sendValues error, providerClient is null.");
            AppMethodBeat.o(16376);
            return -1;
        }
        // Stays -1 if bulkInsert throws, since that exception is only logged.
        int result = -1;
        try {
            try {
                result = providerClient.bulkInsert(uri, values.toArray(new ContentValues[values.size()]));
            } catch (Exception e) {
                TraceLog.e("imsdk-db", "IPCHelper#sendValues error.", e);
            }
        } catch (Throwable th) {
            providerClient.release();
            AppMethodBeat.o(16376);
            throw th;
        }
        providerClient.release();
        Log.i("imsdk-db", "IPCHelper#sendValues, result=" + result);
        AppMethodBeat.o(16376);
        return result;
    }
}
