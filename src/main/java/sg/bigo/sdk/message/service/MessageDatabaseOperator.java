/*
 * Wraps content-provider calls for the message database in static methods that each follow one
 * sequence: reject a null context, a zero uid and other invalid arguments, build a content URI
 * from MessageProvider or BigoProvider, acquire a ContentProviderClient through DatabaseUtils, run
 * a single update, query or bulkInsert, then release the client. No state is kept between calls;
 * each call acquires and releases its own client. A provider exception is logged and passed to
 * DbErrorHandler.recordAcquireFailed, and the method falls back to false, 0, null or an empty list
 * instead of throwing. Each method is bracketed by AppMethodBeat.i and AppMethodBeat.o with its
 * own id.
 */
package sg.bigo.sdk.message.service;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.BigoProvider;
import sg.bigo.sdk.message.database.content.MessageProvider;
import sg.bigo.sdk.message.database.error.DbErrorHandler;
import sg.bigo.sdk.message.database2.DatabaseUtils;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.SimpleMessage;

/**
 * Holds only static methods; the class is final and defines no fields.
 */
public final class MessageDatabaseOperator {
    /**
     * Writes uid into the uid column with no selection and returns true only when the provider
     * reports at least one changed row.
     */
    public static boolean updateUid(Context context, long uid) {
        // Every return and rethrow in this method is preceded by AppMethodBeat.o with the same id,
        // so any new exit path needs that call too to keep the pair balanced.
        AppMethodBeat.i(16377);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateUid error, context is null.");
            AppMethodBeat.o(16377);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateUid error, uid is 0.");
            AppMethodBeat.o(16377);
            return false;
        } else {
            // Unlike the other methods, this URI comes from BigoProvider and is built without the
            // uid; the uid travels only as a column value.
            Uri contentUri = BigoProvider.getContentUri(1);
            if (contentUri == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#updateUid error, uri is null.");
                AppMethodBeat.o(16377);
                return false;
            }
            // Acquisition can return null; that case is counted through
            // DbErrorHandler.recordAcquireFailed and the method returns before anything needs
            // releasing.
            ContentProviderClient acquireProvider = DatabaseUtils.acquireProvider(context, contentUri);
            if (acquireProvider == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#updateUid error, providerClient is null.");
                DbErrorHandler.recordAcquireFailed(uid);
                AppMethodBeat.o(16377);
                return false;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", Long.valueOf(uid));
            // Stays 0 when update throws, so a failed call reports false just like an update that
            // matched no rows.
            int i = 0;
            try {
                // The inner catch handles Exception from the provider call, including
                // RemoteException, and lets execution continue to the normal release below; the
                // outer catch only sees what escapes it, such as an Error or an exception thrown
                // while logging, and releases the client and ends the trace before rethrowing. No
                // finally block is used, so release appears on both paths and must be kept on both
                // when editing.
                try {
                    i = acquireProvider.update(contentUri, contentValues, null, null);
                } catch (Exception e) {
                    TraceLog.e("imsdk-db", "updateUid error", e);
                    // Failures of the update call itself are reported through the same
                    // recordAcquireFailed call as a failed acquisition.
                    DbErrorHandler.recordAcquireFailed(uid);
                }
            } catch (Throwable t) {
                acquireProvider.release();
                AppMethodBeat.o(16377);
                throw t;
            }
            // Released before the result is computed; the client is not used after this point.
            acquireProvider.release();
            TraceLog.i("imsdk-db", "DatabaseOperator#updateUid rows=" + i);
            // For example, rows=1 gives true, while rows=0 from no matching row or from a caught
            // exception gives false.
            boolean success = i > 0;
            AppMethodBeat.o(16377);
            return success;
        }
    }

    /**
     * Returns every message whose read_status is 4 or 3 from the URI built with action 4, each
     * parsed with DatabaseUtils.parseMessage. The result is never null: invalid arguments, a null
     * URI or client, and provider errors all yield the list as it stands.
     */
    public static List<BigoMessage> queryAllFailedReadMessages(Context context, long uid) {
        AppMethodBeat.i(16378);
        // The same list object is returned on every path, so callers get an empty list rather than
        // null on failure.
        List<BigoMessage> arrayList = new ArrayList<>();
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseOperator#queryAllFailedReadMessages error, context is null.");
            AppMethodBeat.o(16378);
            return arrayList;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#queryAllFailedReadMessages error, uid is 0.");
            AppMethodBeat.o(16378);
            return arrayList;
        } else {
            // The 4 passed here is an action code for the URI, separate from the 4 used as a
            // read_status value in the query below.
            Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 4);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#queryAllFailedReadMessages error, uri is null.");
                AppMethodBeat.o(16378);
                return arrayList;
            }
            ContentProviderClient acquireProvider = DatabaseUtils.acquireProvider(context, uri);
            if (acquireProvider == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#queryAllFailedReadMessages error, providerClient is null.");
                DbErrorHandler.recordAcquireFailed(uid);
                AppMethodBeat.o(16378);
                return arrayList;
            }
            // Declared outside the try so both the normal path and the outer catch can close it.
            Cursor cursor = null;
            try {
                try {
                    // The two placeholders are filled in order with the strings built from 4 and
                    // 3; no projection and no sort order are passed, so columns and row order are
                    // the provider's defaults.
                    cursor = acquireProvider.query(uri, null, "read_status = ? OR read_status = ? ", new String[]{String.valueOf(4), String.valueOf(3)}, null);
                    // moveToFirst is false for an empty result, and a null cursor skips the loop,
                    // leaving the list empty; the do-while reads the first row before calling
                    // moveToNext.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            arrayList.add(DatabaseUtils.parseMessage(cursor));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // If parseMessage throws partway through, the messages already added stay in
                    // the list and are returned as a partial result.
                    TraceLog.e("imsdk-db", "queryAllFailedReadMessages error", e);
                    DbErrorHandler.recordAcquireFailed(uid);
                }
            } catch (Throwable t) {
                // The cursor is closed before the client that produced it is released, on this
                // path and on the normal path below.
                if (cursor != null) {
                    cursor.close();
                }
                acquireProvider.release();
                AppMethodBeat.o(16378);
                throw t;
            }
            if (cursor != null) {
                cursor.close();
            }
            acquireProvider.release();
            AppMethodBeat.o(16378);
            return arrayList;
        }
    }

    /**
     * Reads the newest message by time from the same action 4 URI used by
     * queryAllFailedReadMessages, with no selection, and returns null when there is none or
     * anything fails.
     */
    public static BigoMessage queryLatestMessage(Context context, long uid) {
        // Stays null unless a first row is found and parsed.
        BigoMessage bigoMessage = null;
        AppMethodBeat.i(16379);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseOperator#latestMessage error, context is null.");
            AppMethodBeat.o(16379);
            return null;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#latestMessage error, uid is 0.");
            AppMethodBeat.o(16379);
            return null;
        } else {
            Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 4);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#latestMessage error, uri is null.");
                AppMethodBeat.o(16379);
                return null;
            }
            ContentProviderClient acquireProvider = DatabaseUtils.acquireProvider(context, uri);
            if (acquireProvider == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#latestMessage error, providerClient is null.");
                DbErrorHandler.recordAcquireFailed(uid);
                AppMethodBeat.o(16379);
                return null;
            }
            Cursor cursor = null;
            try {
                try {
                    // LIMIT 1 is carried in the sortOrder string after time DESC; only the first
                    // row is parsed either way.
                    cursor = acquireProvider.query(uri, null, null, null, "time DESC LIMIT 1 ");
                    if (cursor != null && cursor.moveToFirst()) {
                        bigoMessage = DatabaseUtils.parseMessage(cursor);
                    }
                } catch (Exception e) {
                    TraceLog.e("imsdk-db", "latestMessage error", e);
                    DbErrorHandler.recordAcquireFailed(uid);
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    cursor.close();
                }
                acquireProvider.release();
                AppMethodBeat.o(16379);
                throw t;
            }
            if (cursor != null) {
                cursor.close();
            }
            acquireProvider.release();
            AppMethodBeat.o(16379);
            return bigoMessage;
        }
    }

    /**
     * Sets send_seq, together with chat_id and chat_type, on the message addressed by msgId
     * through the URI built with action 7, returning true when at least one row changes.
     */
    public static boolean updateMessageSendSeq(Context context, long uid, long chatId, byte chatType, long msgId, long sendSeq) {
        AppMethodBeat.i(16380);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, context is null.");
            AppMethodBeat.o(16380);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, uid is 0.");
            AppMethodBeat.o(16380);
            return false;
        } else if (chatId == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, chatId is 0.");
            AppMethodBeat.o(16380);
            return false;
        } else if (msgId == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, msgId is 0.");
            AppMethodBeat.o(16380);
            return false;
        } else if (sendSeq == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, sendSeq is 0.");
            AppMethodBeat.o(16380);
            return false;
        } else {
            // msgId is carried in the URI rather than in the ContentValues, so it selects the
            // message the provider targets.
            Uri uri = MessageProvider.getServerPsContentUriWithMsgIdAndAction(uid, 7, msgId);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, uri is null.");
                AppMethodBeat.o(16380);
                return false;
            }
            ContentProviderClient acquireProvider = DatabaseUtils.acquireProvider(context, uri);
            if (acquireProvider == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageSendSeq error, providerClient is null.");
                DbErrorHandler.recordAcquireFailed(uid);
                AppMethodBeat.o(16380);
                return false;
            }
            // chatId and chatType go into the values, not the URI, and reach the provider
            // alongside send_seq.
            ContentValues contentValues = new ContentValues();
            contentValues.put("chat_id", Long.valueOf(chatId));
            contentValues.put("chat_type", Byte.valueOf(chatType));
            contentValues.put("send_seq", Long.valueOf(sendSeq));
            int i = 0;
            try {
                try {
                    i = acquireProvider.update(uri, contentValues, null, null);
                } catch (Exception e) {
                    TraceLog.e("imsdk-db", "updateMessageSendSeq error", e);
                    DbErrorHandler.recordAcquireFailed(uid);
                }
            } catch (Throwable t) {
                acquireProvider.release();
                AppMethodBeat.o(16380);
                throw t;
            }
            acquireProvider.release();
            TraceLog.i("imsdk-db", "DatabaseOperator#updateMessageSendSeq rows=" + i);
            boolean success = i > 0;
            AppMethodBeat.o(16380);
            return success;
        }
    }

    /**
     * Despite the update name, this sends all entries in one bulkInsert to the action 2 URI from
     * getServicePsContentUriWithAction, with one ContentValues per SimpleMessage from
     * genContentValuesOfSend; how rows are applied is up to the provider. Returns true when the
     * reported count is above 0.
     */
    public static boolean updateSendingMessageStatusBatch(Context context, long uid, List<SimpleMessage> infos) {
        AppMethodBeat.i(16381);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, context is null.");
            AppMethodBeat.o(16381);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, uid is 0.");
            AppMethodBeat.o(16381);
            return false;
        } else if (infos == null || infos.isEmpty()) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, infos is empty.");
            AppMethodBeat.o(16381);
            return false;
        } else {
            Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 2);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, uri is null.");
                AppMethodBeat.o(16381);
                return false;
            }
            ContentProviderClient acquireProvider = DatabaseUtils.acquireProvider(context, uri);
            if (acquireProvider == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, providerClient is null.");
                DbErrorHandler.recordAcquireFailed(uid);
                AppMethodBeat.o(16381);
                return false;
            }
            // The array matches the list in size and order; with three infos, indexes 0 to 2 hold
            // their send values.
            ContentValues[] contentValuesArr = new ContentValues[infos.size()];
            for (int i = 0; i < contentValuesArr.length; i++) {
                contentValuesArr[i] = infos.get(i).genContentValuesOfSend();
            }
            int rows = 0;
            try {
                try {
                    rows = acquireProvider.bulkInsert(uri, contentValuesArr);
                } catch (Exception e) {
                    TraceLog.e("imsdk-db", "updateSendingMessageStatus error", e);
                    DbErrorHandler.recordAcquireFailed(uid);
                }
            } catch (Throwable t) {
                acquireProvider.release();
                AppMethodBeat.o(16381);
                throw t;
            }
            acquireProvider.release();
            TraceLog.i("imsdk-db", "DatabaseOperator#updateSendingMessageStatus rows=" + rows);
            // True as soon as any row is reported, so a count of 1 for 3 infos gives true; the
            // caller cannot tell a partial write from a full one.
            boolean success = rows > 0;
            AppMethodBeat.o(16381);
            return success;
        }
    }

    /**
     * Sends chat_id with both old_chat_type and chat_type for the message addressed by msgId in
     * the action 6 URI; what the provider does with the old value is decided there. Returns true
     * when at least one row changes.
     */
    public static boolean updateMessageChatType(Context context, long uid, long chatId, byte oldChatType, byte chatType, long msgId) {
        AppMethodBeat.i(16382);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageChatType error, context is null.");
            AppMethodBeat.o(16382);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageChatType error, uid is 0.");
            AppMethodBeat.o(16382);
            return false;
        } else if (chatId == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageChatType error, chatId is 0.");
            AppMethodBeat.o(16382);
            return false;
        } else if (msgId <= 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageChatType error, msgId is " + msgId);
            AppMethodBeat.o(16382);
            return false;
        } else {
            Uri uri = MessageProvider.getServerPsContentUriWithMsgIdAndAction(uid, 6, msgId);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageChatType error, uri is null.");
                AppMethodBeat.o(16382);
                return false;
            }
            ContentProviderClient acquireProvider = DatabaseUtils.acquireProvider(context, uri);
            if (acquireProvider == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#updateMessageChatType error, providerClient is null.");
                DbErrorHandler.recordAcquireFailed(uid);
                AppMethodBeat.o(16382);
                return false;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("chat_id", Long.valueOf(chatId));
            contentValues.put("old_chat_type", Byte.valueOf(oldChatType));
            contentValues.put("chat_type", Byte.valueOf(chatType));
            int i = 0;
            try {
                try {
                    i = acquireProvider.update(uri, contentValues, null, null);
                } catch (Exception e) {
                    TraceLog.e("imsdk-db", "updateMessageChatType error", e);
                    DbErrorHandler.recordAcquireFailed(uid);
                }
            } catch (Throwable t) {
                acquireProvider.release();
                AppMethodBeat.o(16382);
                throw t;
            }
            acquireProvider.release();
            TraceLog.i("imsdk-db", "DatabaseOperator#updateMessageChatType rows=" + i);
            boolean success = i > 0;
            AppMethodBeat.o(16382);
            return success;
        }
    }

    /**
     * Single-message counterpart of updateSendingMessageStatusBatch: updates status and time, with
     * chat_id and chat_type, for the message given by msgId. It uses
     * getServerPsContentUriWithMsgIdAndAction with action 2 and an update call, whereas the batch
     * method uses getServicePsContentUriWithAction with action 2 and bulkInsert.
     */
    public static boolean updateSendingMessageStatus(Context context, long uid, long chatId, byte chatType, long msgId, byte status, long time) {
        AppMethodBeat.i(16383);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, context is null.");
            AppMethodBeat.o(16383);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, uid is 0.");
            AppMethodBeat.o(16383);
            return false;
        } else if (chatId == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, chatId is 0.");
            AppMethodBeat.o(16383);
            return false;
        } else if (msgId <= 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, msgId is " + msgId);
            AppMethodBeat.o(16383);
            return false;
        } else {
            Uri uri = MessageProvider.getServerPsContentUriWithMsgIdAndAction(uid, 2, msgId);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, uri is null.");
                AppMethodBeat.o(16383);
                return false;
            }
            ContentProviderClient acquireProvider = DatabaseUtils.acquireProvider(context, uri);
            if (acquireProvider == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#updateSendingMessageStatus error, providerClient is null.");
                DbErrorHandler.recordAcquireFailed(uid);
                AppMethodBeat.o(16383);
                return false;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("chat_id", Long.valueOf(chatId));
            contentValues.put("chat_type", Byte.valueOf(chatType));
            contentValues.put("status", Byte.valueOf(status));
            // time is not validated, so 0 or a negative value is written as given; status and
            // chatType are likewise unchecked.
            contentValues.put("time", Long.valueOf(time));
            int i = 0;
            try {
                try {
                    i = acquireProvider.update(uri, contentValues, null, null);
                } catch (Exception e) {
                    TraceLog.e("imsdk-db", "updateSendingMessageStatus error", e);
                    DbErrorHandler.recordAcquireFailed(uid);
                }
            } catch (Throwable t) {
                acquireProvider.release();
                AppMethodBeat.o(16383);
                throw t;
            }
            acquireProvider.release();
            TraceLog.i("imsdk-db", "DatabaseOperator#updateSendingMessageStatus rows=" + i);
            boolean success = i > 0;
            AppMethodBeat.o(16383);
            return success;
        }
    }

    /**
     * Writes a read state for the message addressed by msgId through the action 3 URI and returns
     * true when at least one row changes.
     */
    public static boolean updateInboxMessagesSendReadStatus(Context context, long uid, long chatId, byte chatType, long msgId, byte sendReadStatus, long sendReadTime) {
        AppMethodBeat.i(16384);
        if (context == null) {
            TraceLog.e("imsdk-db", "" + "DatabaseOperator#updateInboxMessagesSendReadStatus error, context is null.");
            AppMethodBeat.o(16384);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "" + "DatabaseOperator#updateInboxMessagesSendReadStatus error, uid is 0.");
            AppMethodBeat.o(16384);
            return false;
        } else if (chatId == 0) {
            TraceLog.e("imsdk-db", "" + "DatabaseOperator#updateInboxMessagesSendReadStatus error, chatId is 0.");
            AppMethodBeat.o(16384);
            return false;
        } else if (msgId <= 0) {
            TraceLog.e("imsdk-db", "" + "DatabaseOperator#updateInboxMessagesSendReadStatus error, msgId is " + msgId);
            AppMethodBeat.o(16384);
            return false;
        } else {
            Uri uri = MessageProvider.getServerPsContentUriWithMsgIdAndAction(uid, 3, msgId);
            if (uri == null) {
                TraceLog.e("imsdk-db", "" + "DatabaseOperator#updateInboxMessagesSendReadStatus error, uri is null.");
                AppMethodBeat.o(16384);
                return false;
            }
            ContentProviderClient acquireProvider = DatabaseUtils.acquireProvider(context, uri);
            if (acquireProvider == null) {
                TraceLog.e("imsdk-db", "" + "DatabaseOperator#updateInboxMessagesSendReadStatus error, providerClient is null.");
                DbErrorHandler.recordAcquireFailed(uid);
                AppMethodBeat.o(16384);
                return false;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("chat_id", Long.valueOf(chatId));
            contentValues.put("chat_type", Byte.valueOf(chatType));
            // sendReadStatus is stored under read_status, the column queryAllFailedReadMessages
            // filters on, and sendReadTime under send_read_time.
            contentValues.put("read_status", Byte.valueOf(sendReadStatus));
            contentValues.put("send_read_time", Long.valueOf(sendReadTime));
            int i = 0;
            try {
                try {
                    i = acquireProvider.update(uri, contentValues, null, null);
                } catch (Exception e) {
                    TraceLog.e("imsdk-db", "" + "updateInboxMessagesSendReadStatus error", e);
                    DbErrorHandler.recordAcquireFailed(uid);
                }
            } catch (Throwable t) {
                acquireProvider.release();
                AppMethodBeat.o(16384);
                throw t;
            }
            acquireProvider.release();
            TraceLog.i("imsdk-db", "" + "DatabaseOperator#updateInboxMessagesSendReadStatus rows=" + i);
            boolean success = i > 0;
            AppMethodBeat.o(16384);
            return success;
        }
    }

    /**
     * Bulk-inserts the messages through the action 5 URI, one ContentValues per message from
     * genSimpleContentValues. Unlike the update methods, it returns the provider's row count
     * itself, and 0 for invalid input, a null URI or client, or a caught exception.
     */
    public static int saveMessages(Context context, long uid, List<BigoMessage> messages) {
        AppMethodBeat.i(16385);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseOperator#saveMessages error, context is null.");
            AppMethodBeat.o(16385);
            return 0;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#saveMessages error, uid is 0.");
            AppMethodBeat.o(16385);
            return 0;
        } else if (messages == null || messages.isEmpty()) {
            TraceLog.e("imsdk-db", "DatabaseOperator#saveMessages error, messages is empty.");
            AppMethodBeat.o(16385);
            return 0;
        } else {
            Uri uri = MessageProvider.getServicePsContentUriWithAction(uid, 5);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#saveMessages error, uri is null.");
                AppMethodBeat.o(16385);
                return 0;
            }
            ContentProviderClient acquireProvider = DatabaseUtils.acquireProvider(context, uri);
            if (acquireProvider == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#saveMessages error, providerClient is null.");
                DbErrorHandler.recordAcquireFailed(uid);
                AppMethodBeat.o(16385);
                return 0;
            }
            // Each message's values sit at the same index it has in the list.
            ContentValues[] contentValuesArr = new ContentValues[messages.size()];
            for (int i = 0; i < messages.size(); i++) {
                contentValuesArr[i] = messages.get(i).genSimpleContentValues();
            }
            int rows = 0;
            try {
                try {
                    rows = acquireProvider.bulkInsert(uri, contentValuesArr);
                } catch (Exception e) {
                    TraceLog.e("imsdk-db", "saveMessages error", e);
                    DbErrorHandler.recordAcquireFailed(uid);
                }
            } catch (Throwable t) {
                acquireProvider.release();
                AppMethodBeat.o(16385);
                throw t;
            }
            acquireProvider.release();
            TraceLog.i("imsdk-db", "DatabaseOperator#saveMessages rows=" + rows);
            AppMethodBeat.o(16385);
            // Passed through unchanged: with five messages and a provider count of five, the
            // caller gets 5; a lower count is not treated as an error here.
            return rows;
        }
    }

    /**
     * Sends serviceTimestamp both inside the URI from getServicePsAdjustSendFailMsgsTimeUri and as
     * the time value of a single ContentValues through bulkInsert, and returns whatever count the
     * provider reports, or 0 on failure.
     */
    public static int adjustSendFailMsgTime(Context context, long uid, long serviceTimestamp) {
        AppMethodBeat.i(16386);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime error, context is null.");
            AppMethodBeat.o(16386);
            return 0;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime error, uid is 0.");
            AppMethodBeat.o(16386);
            return 0;
        } else if (serviceTimestamp == 0) {
            // Only 0 is rejected; a negative timestamp passes.
            TraceLog.e("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime error, serviceTimestamp is 0.");
            AppMethodBeat.o(16386);
            return 0;
        } else {
            Uri uri = MessageProvider.getServicePsAdjustSendFailMsgsTimeUri(uid, serviceTimestamp);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime error, uri is null.");
                AppMethodBeat.o(16386);
                return 0;
            }
            ContentProviderClient acquireProvider = DatabaseUtils.acquireProvider(context, uri);
            if (acquireProvider == null) {
                TraceLog.e("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime error, providerClient is null.");
                DbErrorHandler.recordAcquireFailed(uid);
                AppMethodBeat.o(16386);
                return 0;
            }
            // bulkInsert takes an array, so the one set of values is wrapped in a one-element
            // array.
            ContentValues[] contentValuesArr = new ContentValues[]{new ContentValues()};
            contentValuesArr[0].put("time", Long.valueOf(serviceTimestamp));
            int i = 0;
            try {
                try {
                    i = acquireProvider.bulkInsert(uri, contentValuesArr);
                } catch (Exception e) {
                    TraceLog.e("imsdk-db", "adjustSendFailMsgTime error", e);
                    DbErrorHandler.recordAcquireFailed(uid);
                }
            } catch (Throwable t) {
                acquireProvider.release();
                AppMethodBeat.o(16386);
                throw t;
            }
            acquireProvider.release();
            TraceLog.i("imsdk-db", "DatabaseOperator#adjustSendFailMsgTime rows=" + i);
            AppMethodBeat.o(16386);
            // A 0 here can mean the provider changed nothing or that the call threw; callers
            // cannot tell these apart from the return value.
            return i;
        }
    }
}
