/*
 * Reads and writes push messages through a content provider, using a URI built from each user's
 * uid string. Each public method takes the uid string from UidWrapper.dbUidString() and hands it
 * to a private ByUid method. That method builds the URI, gets a ContentProviderClient from
 * acquireProviderClient, runs one query, update, insert or delete, and releases the client in a
 * finally block. Messages are matched on the triple type, sub_type and seq, and an ack_status of 1
 * marks a message as acknowledged. Call ensureProviderPost before posting store work to a worker
 * handler: it acquires the provider once on the main thread and sets the shared providerReady
 * flag. Provider failures are logged, and some are reported; the methods then return false, null
 * or an empty collection instead of throwing.
 */
package sg.bigo.sdk.push.provider;

import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.content.PushMessageProvider;
import sg.bigo.sdk.push.database.model.PushMessage;

public final class PushMessageStore {
    /**
     * Volatile so that worker threads see the value written on the main thread. It is only ever
     * set to true, so once a main-thread acquisition has run, later calls skip that step and post
     * directly.
     */
    private static volatile boolean providerReady;

    /**
     * Posts run on handler, after first making sure the provider has been started from the main
     * thread when the handler runs on another thread.
     */
    public static void ensureProviderPost(final Context context, final Handler handler, final Runnable run) {
        // Each AppMethodBeat.i has a matching AppMethodBeat.o on every exit path, including
        // finally blocks; keep them paired when adding returns or branches.
        AppMethodBeat.i(25720);
        Looper looper = handler.getLooper();
        // With no looper the task is dropped: run is never posted and nothing is returned to tell
        // the caller.
        if (looper == null) {
            TraceLog.e("bigo-push", "ensureProviderPost handler looper is null.");
            AppMethodBeat.o(25720);
        } else if (providerReady) {
            handler.post(run);
            AppMethodBeat.o(25720);
        } else if (Looper.getMainLooper() == looper) {
            TraceLog.i("bigo-push", "ensureProviderPost handler is on main thread.");
            handler.post(run);
            AppMethodBeat.o(25720);
        } else {
            // Acquire the provider once on the main thread before posting the task.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(25719);
                    // The client is released straight away without any query, so this acquisition
                    // only brings the provider up; the uid string passed to buildUri here is never
                    // used for data.
                    Uri uri = PushMessageProvider.buildUri("1");
                    ContentProviderClient providerClient = PushMessageStore.acquireProviderClient(context, uri, true);
                    TraceLog.i("bigo-push", "ensureProviderPost ensure provider on main thread, providerClient=" + providerClient);
                    if (providerClient != null) {
                        providerClient.release();
                    }
                    // Set even when providerClient is null, so a failed acquisition is not retried
                    // by later calls.
                    PushMessageStore.providerReady = true;
                    // Posted from inside the main-thread runnable, so run is queued only after the
                    // acquisition attempt has finished.
                    handler.post(run);
                    AppMethodBeat.o(25719);
                }
            });
            AppMethodBeat.o(25720);
        }
    }

    /**
     * Returns a client the caller must release, or null on failure. isMain only selects the error
     * code reported when the client is null (8 on main, 1 on worker); exceptions always report
     * code 1 with the exception message.
     */
    private static ContentProviderClient acquireProviderClient(Context context, Uri uri, boolean isMain) {
        ContentProviderClient providerClient = null;
        AppMethodBeat.i(25721);
        try {
            providerClient = context.getContentResolver().acquireContentProviderClient(uri);
            if (providerClient == null) {
                if (isMain) {
                    PushUtils.reportError(8, "provider is null in main thread");
                } else {
                    PushUtils.reportError(1, "provider is null in worker thread");
                }
                TraceLog.e("bigo-push", "ensureProvider, Failed to acquire provider info, isMain=" + isMain + ", uri=" + uri);
            }
            AppMethodBeat.o(25721);
        } catch (Exception e) {
            PushUtils.reportError(1, e.getMessage());
            TraceLog.e("bigo-push", "ensureProvider error.", e);
            providerClient = null;
            AppMethodBeat.o(25721);
        }
        return providerClient;
    }

    /**
     * Returns the stored rows that match any of the given messages by type, sub_type and seq,
     * which lets a caller spot duplicates before inserting.
     */
    public static Set<PushMessage> queryExistMsgs(Context context, UidWrapper uido, LinkedHashSet<PushMessage> messages) {
        AppMethodBeat.i(25722);
        Set<PushMessage> queryExistMsgsByUid = queryExistMsgsByUid(context, uido.dbUidString(), messages);
        AppMethodBeat.o(25722);
        return queryExistMsgsByUid;
    }

    private static Set<PushMessage> queryExistMsgsByUid(Context context, String uid, LinkedHashSet<PushMessage> messages) {
        AppMethodBeat.i(25723);
        TraceLog.i("bigo-push", "queryExistMsgs uid=" + uid);
        Set<PushMessage> messagesRet = new LinkedHashSet();
        // A null context falls through to the final return, giving an empty set just like the
        // other failure branches.
        if (context == null) {
            TraceLog.e("bigo-push", "queryExistMsgs context is null.");
            AppMethodBeat.o(25723);
        } else if (messages == null || messages.isEmpty()) {
            TraceLog.e("bigo-push", "queryExistMsgs messages is empty.");
            AppMethodBeat.o(25723);
            return messagesRet;
        } else {
            Uri uri = PushMessageProvider.buildUri(uid);
            if (uri == null) {
                Log.e("bigo-push", "queryExistMsgs uri is null.");
                AppMethodBeat.o(25723);
                return messagesRet;
            }
            ContentProviderClient providerClient = acquireProviderClient(context, uri, false);
            if (providerClient == null) {
                TraceLog.e("bigo-push", "queryExistMsgs error, providerClient is null.");
                AppMethodBeat.o(25723);
                return messagesRet;
            }
            // Builds one OR-joined selection clause for all messages, with values appended
            // directly and no selection args. For example, messages (type 1, subType 2, seq 10)
            // and (1, 3, 11) give "(type=1 AND sub_type=2 AND seq=10) OR (type=1 AND sub_type=3
            // AND seq=11)".
            StringBuilder condition = new StringBuilder();
            Iterator iterator = messages.iterator();
            while (iterator.hasNext()) {
                PushMessage pushMsg = (PushMessage) iterator.next();
                if (condition.length() > 0) {
                    condition.append(" OR ");
                }
                condition.append("(");
                condition.append("type=").append(pushMsg.type);
                condition.append(" AND ");
                condition.append("sub_type=").append(pushMsg.subType);
                condition.append(" AND ");
                condition.append("seq=").append(pushMsg.seq);
                condition.append(")");
            }
            Cursor cursor = null;
            try {
                cursor = providerClient.query(uri, null, condition.toString(), null, null);
                // moveToFirst is false for an empty cursor, so no rows leaves messagesRet empty.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Each PushMessage is built from the cursor's current row, so rows must be
                        // read before moveToNext.
                        messagesRet.add(new PushMessage(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                TraceLog.e("bigo-push", "queryExistMsgs error", e);
                // On an error, any rows already read are discarded and a fresh empty set is
                // returned, so a failure looks the same as "nothing exists".
                LinkedHashSet<PushMessage> linkedHashSet = new LinkedHashSet();
                return linkedHashSet;
            } finally {
                // The finally block runs on every exit after the client is acquired, so the cursor
                // is closed and the client released exactly once.
                if (cursor != null) {
                    cursor.close();
                }
                providerClient.release();
                AppMethodBeat.o(25723);
            }
        }
        return messagesRet;
    }

    /**
     * Returns null on any failure (null context, null URI, no client, exception) but an empty list
     * when the query simply finds no rows; callers must handle both.
     */
    public static List<PushMessage> queryUnAckPushMsgs(Context context, UidWrapper uido) {
        AppMethodBeat.i(25724);
        List<PushMessage> queryUnAckPushMsgsByUid = queryUnAckPushMsgsByUid(context, uido.dbUidString());
        AppMethodBeat.o(25724);
        return queryUnAckPushMsgsByUid;
    }

    private static List<PushMessage> queryUnAckPushMsgsByUid(Context context, String uid) {
        AppMethodBeat.i(25725);
        TraceLog.i("bigo-push", "queryUnAckPushMsgs uid=" + uid);
        if (context == null) {
            TraceLog.e("bigo-push", "queryUnAckPushMsgs context is null.");
            AppMethodBeat.o(25725);
            return null;
        }
        Uri uri = PushMessageProvider.buildUri(uid);
        if (uri == null) {
            Log.e("bigo-push", "queryUnAckPushMsgs uri is null.");
            AppMethodBeat.o(25725);
            return null;
        }
        ContentProviderClient providerClient = acquireProviderClient(context, uri, false);
        if (providerClient == null) {
            TraceLog.e("bigo-push", "queryUnAckPushMsgs error, providerClient is null.");
            AppMethodBeat.o(25725);
            return null;
        }
        Cursor cursor = null;
        try {
            // Selects every row whose ack_status is anything other than 1, that is, messages not
            // yet marked acknowledged.
            cursor = providerClient.query(uri, null, "ack_status <> 1", null, null);
            List<PushMessage> pushMessages = new ArrayList();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    pushMessages.add(new PushMessage(cursor));
                } while (cursor.moveToNext());
            }
            return pushMessages;
        } catch (Exception e) {
            TraceLog.e("bigo-push", "queryUnAckPushMsgs error", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The client is released in finally, so both the normal return of pushMessages and the
            // exception path free it.
            providerClient.release();
            AppMethodBeat.o(25725);
        }
    }

    /**
     * Sets ack_status to 1 on the stored rows that match the given messages. Returns true if at
     * least one row changed, so acking only some of the messages still counts as success.
     */
    public static boolean markPushMsgAck(Context context, UidWrapper uido, LinkedHashSet<PushMessage> messages) {
        AppMethodBeat.i(25726);
        boolean markPushMsgAckByUid = markPushMsgAckByUid(context, uido.dbUidString(), messages);
        AppMethodBeat.o(25726);
        return markPushMsgAckByUid;
    }

    private static boolean markPushMsgAckByUid(Context context, String uid, LinkedHashSet<PushMessage> messages) {
        AppMethodBeat.i(25727);
        TraceLog.i("bigo-push", "markPushMsgAck uid=" + uid);
        if (context == null) {
            TraceLog.e("bigo-push", "markPushMsgAck context is null.");
            AppMethodBeat.o(25727);
            return false;
        } else if (messages == null || messages.isEmpty()) {
            TraceLog.e("bigo-push", "markPushMsgAck messages is empty.");
            AppMethodBeat.o(25727);
            return false;
        } else {
            Uri uri = PushMessageProvider.buildUri(uid);
            if (uri == null) {
                Log.e("bigo-push", "markPushMsgAck uri is null.");
                AppMethodBeat.o(25727);
                return false;
            }
            ContentProviderClient providerClient = acquireProviderClient(context, uri, false);
            if (providerClient == null) {
                TraceLog.e("bigo-push", "markPushMsgAck error, providerClient is null.");
                AppMethodBeat.o(25727);
                return false;
            }
            // Same OR-of-triples selection as in queryExistMsgsByUid; change both together if the
            // matching columns change.
            StringBuilder condition = new StringBuilder();
            Iterator iterator = messages.iterator();
            while (iterator.hasNext()) {
                PushMessage pushMsg = (PushMessage) iterator.next();
                if (condition.length() > 0) {
                    condition.append(" OR ");
                }
                condition.append("(");
                condition.append("type=").append(pushMsg.type);
                condition.append(" AND ");
                condition.append("sub_type=").append(pushMsg.subType);
                condition.append(" AND ");
                condition.append("seq=").append(pushMsg.seq);
                condition.append(")");
            }
            ContentValues values = new ContentValues();
            values.put("ack_status", Integer.valueOf(1));
            try {
                boolean updated;
                // update returns the number of rows changed. Zero, for example when no message is
                // stored yet, gives false just like an error does.
                if (providerClient.update(uri, values, condition.toString(), null) > 0) {
                    updated = true;
                } else {
                    updated = false;
                }
                return updated;
            } catch (Exception e) {
                TraceLog.e("bigo-push", "markPushMsgAck error", e);
                return false;
            } finally {
                providerClient.release();
                AppMethodBeat.o(25727);
            }
        }
    }

    /**
     * Acks one message identified by its type, subType and seqId rather than by a set of
     * PushMessage objects.
     */
    public static boolean markPushMsgAckByType(Context context, UidWrapper uido, int type, int subType, long seqId) {
        AppMethodBeat.i(25728);
        boolean markPushMsgAckByTypeUid = markPushMsgAckByTypeUid(context, uido.dbUidString(), type, subType, seqId);
        AppMethodBeat.o(25728);
        return markPushMsgAckByTypeUid;
    }

    private static boolean markPushMsgAckByTypeUid(Context context, String uid, int type, int subType, long seqId) {
        AppMethodBeat.i(25729);
        TraceLog.i("bigo-push", "markPushMsgAck uid=" + uid + ", type=" + type + ", subType=" + subType + ", seqId=" + seqId);
        if (context == null) {
            TraceLog.e("bigo-push", "markPushMsgAck context is null.");
            AppMethodBeat.o(25729);
            return false;
        }
        Uri uri = PushMessageProvider.buildUri(uid);
        if (uri == null) {
            Log.e("bigo-push", "markPushMsgAck uri is null.");
            AppMethodBeat.o(25729);
            return false;
        }
        ContentProviderClient providerClient = acquireProviderClient(context, uri, false);
        if (providerClient == null) {
            TraceLog.e("bigo-push", "markPushMsgAck error, providerClient is null.");
            AppMethodBeat.o(25729);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("ack_status", Integer.valueOf(1));
        try {
            boolean updated;
            // For type 3, subType 0 and seqId 42 the selection is "type=3 AND sub_type=0 AND
            // seq=42", matching at most the rows with that exact triple.
            if (providerClient.update(uri, values, new StringBuilder().append("type=").append(type).append(" AND ").append("sub_type").append("=").append(subType).append(" AND ").append("seq").append("=").append(seqId).toString(), null) > 0) {
                updated = true;
            } else {
                updated = false;
            }
            return updated;
        } catch (Exception e) {
            TraceLog.e("bigo-push", "markPushMsgAck error", e);
            return false;
        } finally {
            providerClient.release();
            AppMethodBeat.o(25729);
        }
    }

    /**
     * Inserts one message and returns true only when the provider reports a positive row id.
     */
    public static boolean insertPushMsg(Context context, UidWrapper uido, PushMessage pushMsg) {
        AppMethodBeat.i(25730);
        boolean insertPushMsgByUid = insertPushMsgByUid(context, uido.dbUidString(), pushMsg);
        AppMethodBeat.o(25730);
        return insertPushMsgByUid;
    }

    private static boolean insertPushMsgByUid(Context context, String uid, PushMessage pushMsg) {
        AppMethodBeat.i(25731);
        TraceLog.i("bigo-push", "insertPushMsg uid=" + uid + ", pushMessage:[" + pushMsg + "]");
        // A null message is rejected before the context check and is only logged. The later
        // failures are also reported, with codes 121 to 125 telling them apart.
        if (pushMsg == null) {
            TraceLog.e("bigo-push", "insertPushMsg pushMessage is null.");
            AppMethodBeat.o(25731);
            return false;
        } else if (context == null) {
            TraceLog.e("bigo-push", "insertPushMsg context is null.");
            PushUtils.reportError(121, "insertPushMsg context is null, uid=" + uid + ", msgId=" + pushMsg.rowId);
            AppMethodBeat.o(25731);
            return false;
        } else {
            Uri uri = PushMessageProvider.buildUri(uid);
            if (uri == null) {
                TraceLog.e("bigo-push", "insertPushMsg uri is null.");
                PushUtils.reportError(122, "insertPushMsg uri is null, uid=" + uid + ", msgId=" + pushMsg.rowId);
                AppMethodBeat.o(25731);
                return false;
            }
            ContentProviderClient providerClient = acquireProviderClient(context, uri, false);
            if (providerClient == null) {
                TraceLog.e("bigo-push", "insertPushMsg error, providerClient is null.");
                PushUtils.reportError(123, "insertPushMsg providerClient is null, uid=" + uid + ", msgId=" + pushMsg.rowId);
                AppMethodBeat.o(25731);
                return false;
            }
            ContentValues values = pushMsg.toContentValues();
            try {
                Uri result = providerClient.insert(uri, values);
                // The row id comes from the id at the end of the returned URI; a null URI leaves
                // it at 0 and counts as failure. For example, a result URI ending in /5 gives
                // rowId 5 and inserted true.
                long rowId = 0;
                if (result != null) {
                    rowId = ContentUris.parseId(result);
                }
                Log.i("bigo-push", "insertPushMsg rowId=" + rowId);
                boolean inserted = false;
                if (rowId > 0) {
                    inserted = true;
                }
                // Reported with code 125 so that a silent insert failure is told apart from an
                // exception (124).
                if (!inserted) {
                    PushUtils.reportError(125, "insertPushMsg rowId=" + rowId + ", uid=" + uid + ", msgId=" + pushMsg.rowId);
                }
                return inserted;
            } catch (Exception e) {
                TraceLog.e("bigo-push", "insertPushMsg error", e);
                PushUtils.reportError(124, "insertPushMsg exception=" + e + ", uid=" + uid + ", msgId=" + pushMsg.rowId);
                return false;
            } finally {
                providerClient.release();
                AppMethodBeat.o(25731);
            }
        }
    }

    /**
     * Inserts all given messages in one bulk call and returns true only if the reported row count
     * covers the whole set.
     */
    public static boolean insertPushMsgs(Context context, UidWrapper uido, LinkedHashSet<PushMessage> messages) {
        AppMethodBeat.i(25732);
        boolean insertPushMsgsByUid = insertPushMsgsByUid(context, uido.dbUidString(), messages);
        AppMethodBeat.o(25732);
        return insertPushMsgsByUid;
    }

    private static boolean insertPushMsgsByUid(Context context, String uid, LinkedHashSet<PushMessage> messages) {
        AppMethodBeat.i(25733);
        TraceLog.i("bigo-push", "insertPushMsgs uid=" + uid);
        // Emptiness is checked before the context, so an empty set returns false without reporting
        // an error.
        if (messages == null || messages.isEmpty()) {
            TraceLog.e("bigo-push", "insertPushMsgs pushMessages is empty.");
            AppMethodBeat.o(25733);
            return false;
        } else if (context == null) {
            TraceLog.e("bigo-push", "insertPushMsgs context is null.");
            PushUtils.reportError(121, "insertPushMsgs context is null, uid=" + uid + ", size=" + messages.size());
            AppMethodBeat.o(25733);
            return false;
        } else {
            Uri uri = PushMessageProvider.buildUri(uid);
            if (uri == null) {
                TraceLog.e("bigo-push", "insertPushMsgs uri is null.");
                PushUtils.reportError(122, "insertPushMsgs uri is null, uid=" + uid + ", size=" + messages.size());
                AppMethodBeat.o(25733);
                return false;
            }
            ContentProviderClient providerClient = acquireProviderClient(context, uri, false);
            if (providerClient == null) {
                TraceLog.e("bigo-push", "insertPushMsgs error, providerClient is null.");
                PushUtils.reportError(123, "insertPushMsgs providerClient is null, uid=" + uid + ", size=" + messages.size());
                AppMethodBeat.o(25733);
                return false;
            }
            // The array is filled in the set's insertion order, and its length equals
            // messages.size() because a LinkedHashSet holds no duplicates.
            ContentValues[] values = new ContentValues[messages.size()];
            int index = 0;
            Iterator iterator = messages.iterator();
            while (iterator.hasNext()) {
                values[index] = ((PushMessage) iterator.next()).toContentValues();
                index++;
            }
            try {
                // The bulk insert goes through the context's ContentResolver, not the acquired
                // client. The client is still held during the call and released in finally.
                int rows = context.getContentResolver().bulkInsert(uri, values);
                TraceLog.i("bigo-push", "insertPushMsgs count=" + rows + ", size=" + messages.size());
                boolean inserted;
                // For example, 3 messages with 2 rows reported gives false and an error report
                // with code 125; a count at or above the size gives true.
                if (rows >= messages.size()) {
                    inserted = true;
                } else {
                    inserted = false;
                }
                if (!inserted) {
                    PushUtils.reportError(125, "insertPushMsgs row=" + rows + ", uid=" + uid + ", size=" + messages.size());
                }
                return inserted;
            } catch (Exception e) {
                TraceLog.e("bigo-push", "insertPushMsgs error", e);
                PushUtils.reportError(124, "insertPushMsgs exception=" + e + ", uid=" + uid + ", size=" + messages.size());
                return false;
            } finally {
                providerClient.release();
                AppMethodBeat.o(25733);
            }
        }
    }

    /**
     * Deletes acknowledged messages whose time is at or before limitTime, compared directly
     * against the stored time column in whatever unit it holds.
     */
    public static boolean deleteExpirePushMessages(Context context, UidWrapper uido, int limitTime) {
        AppMethodBeat.i(25734);
        boolean deleteExpirePushMessagesByUid = deleteExpirePushMessagesByUid(context, uido.dbUidString(), limitTime);
        AppMethodBeat.o(25734);
        return deleteExpirePushMessagesByUid;
    }

    private static boolean deleteExpirePushMessagesByUid(Context context, String dbUid, int limitTime) {
        AppMethodBeat.i(25735);
        TraceLog.i("bigo-push", "deleteExpirePushMessages uid=" + dbUid + ", limitTime=" + limitTime);
        if (context == null) {
            TraceLog.e("bigo-push", "deleteExpirePushMessages context is null.");
            AppMethodBeat.o(25735);
            return false;
        }
        Uri uri = PushMessageProvider.buildUri(dbUid);
        if (uri == null) {
            Log.e("bigo-push", "deleteExpirePushMessages uri is null.");
            AppMethodBeat.o(25735);
            return false;
        }
        ContentProviderClient providerClient = acquireProviderClient(context, uri, false);
        if (providerClient == null) {
            TraceLog.e("bigo-push", "deleteExpirePushMessages error, providerClient is null.");
            AppMethodBeat.o(25735);
            return false;
        }
        try {
            boolean deleted;
            // With limitTime 1000 the selection is "time <= 1000 AND ack_status == 1", so messages
            // not yet acked are kept however old they are. Returns true only if at least one row
            // was deleted, so an empty result and a failure both give false.
            if (providerClient.delete(uri, new StringBuilder().append("time <= ").append(limitTime).append(" AND ").append("ack_status").append(" == 1").toString(), null) > 0) {
                deleted = true;
            } else {
                deleted = false;
            }
            return deleted;
        } catch (Exception e) {
            TraceLog.e("bigo-push", "deleteExpirePushMessages error", e);
            return false;
        } finally {
            providerClient.release();
            AppMethodBeat.o(25735);
        }
    }
}
