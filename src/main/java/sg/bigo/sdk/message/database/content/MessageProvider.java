/*
 * Serves one SQLite messages table per uid through the ContentProvider interface, with the uid as
 * the first numeric path segment of every URI. Static helpers build the URIs, and the UriMatcher
 * maps each incoming path to a match code. Query, insert, bulkInsert, delete and update turn that
 * code plus any msg_id, chat_id and chat_type segments into a WHERE clause, or into one of the
 * service_ps batch routines. Each entry point rejects a zero uid, opens that uid's database
 * through DatabaseFactory and hands the uid to the shared ChatManager before touching rows. After
 * writes, changed messages are pushed to ChatManager, either directly or as tasks on the IM
 * thread, so its in-memory state follows the table.
 */
package sg.bigo.sdk.message.database.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.AppInfo;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.cache.AddReceiveMessagesTask;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.cache.MarkFailedTask;
import sg.bigo.sdk.message.cache.PutReadMessagesTask;
import sg.bigo.sdk.message.cache.UpdateMessageChatTypeTask;
import sg.bigo.sdk.message.cache.UpdateMessageSendSeqTask;
import sg.bigo.sdk.message.cache.UpdateReceiptsTask;
import sg.bigo.sdk.message.config.ContextFacade;
import sg.bigo.sdk.message.database.DatabaseFactory;
import sg.bigo.sdk.message.database.SQLiteDatabaseWrapper;
import sg.bigo.sdk.message.database.maintenance.MessageTable;
import sg.bigo.sdk.message.database2.DatabaseUtils;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.SimpleMessage;
import sg.bigo.sdk.message.funnel.FunnelStatHelper;
import sg.bigo.sdk.message.funnel.model.MessageReport;
import sg.bigo.sdk.message.stats.IpcHelper;

public class MessageProvider extends ContentProvider {
    /**
     * Match codes returned by uriMatcher. The values only need to be distinct, since every switch
     * below compares against these names; their numeric order carries no meaning (LAST_MESSAGES is
     * 4, MESSAGE_ID is 5).
     */
    private static final int MESSAGES = 1;
    private static final int DELETE_ALL_MESSAGES = 2;
    private static final int SERVER_PS = 3;
    private static final int MESSAGE_ID = 5;
    private static final int LAST_MESSAGES = 4;
    private static final int CHAT_ID_TYPE = 6;
    private static final int MESSAGE_CHAT_ID_TYPE = 7;
    private static final int MESSAGE_ID_SERVER_PS = 8;
    private static final int ACTION_SERVER_PS = 9;
    private static final int MESSAGE_ID_ACTION_SERVER_PS = 10;
    private static final int SERVICE_TIMESTAMP_SERVICE_PS = 11;

    /**
     * Built once at class load. Each '#' matches one numeric path segment, so messages/7/msg_id/5
     * maps to MESSAGE_ID. A non-numeric segment matches nothing, and every operation logs such a
     * URI as unknown.
     */
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The first '#' in every pattern is the uid segment, which getBaseUriBuilder always places
        // right after 'messages'.
        uriMatcher.addURI(getAuthority(), "messages/#", MESSAGES);
        uriMatcher.addURI(getAuthority(), "messages/#/delete_all", DELETE_ALL_MESSAGES);
        uriMatcher.addURI(getAuthority(), "messages/#/service_ps", SERVER_PS);
        uriMatcher.addURI(getAuthority(), "messages/#/last_messages", LAST_MESSAGES);
        uriMatcher.addURI(getAuthority(), "messages/#/msg_id/#", MESSAGE_ID);
        uriMatcher.addURI(getAuthority(), "messages/#/chat_id/#/chat_type/#", CHAT_ID_TYPE);
        uriMatcher.addURI(getAuthority(), "messages/#/msg_id/#/chat_id/#/chat_type/#", MESSAGE_CHAT_ID_TYPE);
        uriMatcher.addURI(getAuthority(), "messages/#/service_ps/msg_id/#", MESSAGE_ID_SERVER_PS);
        uriMatcher.addURI(getAuthority(), "messages/#/service_ps/action/#", ACTION_SERVER_PS);
        uriMatcher.addURI(getAuthority(), "messages/#/service_ps/msg_id/#/action/#", MESSAGE_ID_ACTION_SERVER_PS);
        uriMatcher.addURI(getAuthority(), "messages/#/service_ps/service_timestamp/#", SERVICE_TIMESTAMP_SERVICE_PS);
    }

    /**
     * Computed lazily from the package name and then cached. It is first read while the static
     * initializer registers the patterns, so the package name AppInfo reports at class load fixes
     * the authority for every pattern; a non-empty value is never recomputed.
     */
    private static String authority;

    private static String getAuthority() {
        if (TextUtils.isEmpty(authority)) {
            authority = AppInfo.getPackageName() + ".content.provider.message";
        }
        return authority;
    }

    private static Uri.Builder getBaseUriBuilder(long uid) {
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#getBaseUriBuilder, error, uid is 0.");
            return null;
        }

        Uri.Builder uriBuilder = UriUtils.createBuilder(ContentResolver.SCHEME_CONTENT, getAuthority());
        uriBuilder.appendPath("messages");
        uriBuilder.appendPath(String.valueOf(uid));
        return uriBuilder;
    }

    /**
     * Plain per-uid URI, matched as MESSAGES. Query, insert, bulkInsert, delete and update all
     * accept it; for bulkInsert it means a raw batch insert through insertMessages.
     */
    public static Uri getContentUri(long uid) {
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#getContentUri, error, uid is 0.");
            return null;
        }

        Uri.Builder uriBuilder = getBaseUriBuilder(uid);
        if (uriBuilder != null) {
            return uriBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Targets one row with messages/<uid>/msg_id/<msgId>, matched as MESSAGE_ID. A msgId of zero
     * or below is refused with null, because the operations only apply a msg_id filter when the
     * value is positive.
     */
    public static Uri getContentUriWithMsgId(long uid, long msgId) {
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#getContentUriWithMsgId, error, uid is 0.");
            return null;
        }

        if (msgId <= 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#getContentUriWithMsgId, error, msgId is " + msgId + ".");
            return null;
        }

        Uri.Builder uriBuilder = getBaseUriBuilder(uid);
        if (uriBuilder != null) {
            uriBuilder.appendPath("msg_id");
            uriBuilder.appendPath(String.valueOf(msgId));
            return uriBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Matched as LAST_MESSAGES, which only query handles; it returns the newest row per chat
     * through getLastMessages.
     */
    public static Uri getAllLastMessageContentUri(long uid) {
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#getAllLastMessageContentUri, error, uid is 0.");
            return null;
        }

        Uri.Builder uriBuilder = getBaseUriBuilder(uid);
        if (uriBuilder != null) {
            uriBuilder.appendPath("last_messages");
            return uriBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Matched as DELETE_ALL_MESSAGES, which only delete handles; it drops and recreates the whole
     * table instead of deleting rows.
     */
    public static Uri getDeleteAllContentUri(long uid) {
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#getDeleteAllContentUri, error, uid is 0.");
            return null;
        }

        Uri.Builder uriBuilder = getBaseUriBuilder(uid);
        if (uriBuilder != null) {
            uriBuilder.appendPath("delete_all");
            return uriBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Builds messages/<uid>/service_ps/action/<action>, matched as ACTION_SERVER_PS; the action
     * itself is not validated here. bulkInsert acts on actions 2 and 5. In update, only action 1
     * has an effect through this form, because actions 2, 3, 6 and 7 need a positive msg_id
     * segment that this pattern lacks.
     */
    public static Uri getServicePsContentUriWithAction(long uid, int action) {
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#getServicePsContentUriWithAction, error, uid is 0.");
            return null;
        }

        Uri.Builder uriBuilder = getBaseUriBuilder(uid);
        if (uriBuilder != null) {
            uriBuilder.appendPath("service_ps");
            uriBuilder.appendPath("action");
            uriBuilder.appendPath(String.valueOf(action));
            return uriBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Builds .../service_ps/msg_id/<msgId>/action/<action>, matched as
     * MESSAGE_ID_ACTION_SERVER_PS. This is the form update needs for actions 2, 3, 6 and 7, which
     * restrict the write by _id. The parameters arrive as action then msgId, but the path puts
     * msg_id first. bulkInsert does not route this pattern.
     */
    public static Uri getServerPsContentUriWithMsgIdAndAction(long uid, int action, long msgId) {
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#getServerPsContentUriWithMsgIdAndAction, error, uid is 0.");
            return null;
        }

        if (msgId <= 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#getServerPsContentUriWithMsgIdAndAction, error, msgId is " + msgId + ".");
            return null;
        }

        Uri.Builder uriBuilder = getBaseUriBuilder(uid);
        if (uriBuilder != null) {
            uriBuilder.appendPath("service_ps");
            uriBuilder.appendPath("msg_id");
            uriBuilder.appendPath(String.valueOf(msgId));
            uriBuilder.appendPath("action");
            uriBuilder.appendPath(String.valueOf(action));
            return uriBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Builds .../service_ps/service_timestamp/<millis>, matched as SERVICE_TIMESTAMP_SERVICE_PS.
     * Only bulkInsert handles it, by calling adjustSendFailMsgsTime, and the values array passed
     * with it is not read.
     */
    public static Uri getServicePsAdjustSendFailMsgsTimeUri(long uid, long adjustedClientTimeMillies) {
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#getServicePsAdjustSendFailMsgsTime, error, uid is 0.");
            return null;
        }

        if (adjustedClientTimeMillies <= 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#getServicePsAdjustSendFailMsgsTime, error, adjustedClientTimeMillies is " +
                    adjustedClientTimeMillies + ".");
            return null;
        }

        Uri.Builder uriBuilder = getBaseUriBuilder(uid);
        if (uriBuilder != null) {
            uriBuilder.appendPath("service_ps");
            uriBuilder.appendPath("service_timestamp");
            uriBuilder.appendPath(String.valueOf(adjustedClientTimeMillies));
            return uriBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Only MESSAGES and SERVER_PS get a MIME type; every other match code, and an unmatched URI,
     * returns null. The item type is chosen when the msg_id read from the URI is positive,
     * otherwise the directory type.
     */
    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
            case MESSAGES:
            case SERVER_PS:
                if (UriUtils.getPathParameter(uri, "msg_id") > 0L) {
                    type = "vnd.android.cursor.item/vnd.bigo.message";
                } else {
                    type = "vnd.android.cursor.dir/vnd.bigo.message";
                }
                break;
            default:
        }
        return type;
    }

    /**
     * Only initializes ChatManager with the provider's context and reports success. Databases are
     * looked up per uid on each call, not here.
     */
    @Override
    public boolean onCreate() {
        TraceLog.i("imsdk-db", "MessageProvider#onCreate.");
        ChatManager.init(getContext());
        return true;
    }

    /**
     * Returns null for a zero uid, a missing database or an unmatched code, which includes
     * DELETE_ALL_MESSAGES and SERVICE_TIMESTAMP_SERVICE_PS. LAST_MESSAGES goes to getLastMessages.
     * All other listed codes share one path that ANDs the URI's id conditions in front of the
     * caller's selection before querying the messages table.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#query messages table error, uid is 0.");
            return null;
        }

        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(uid);
        if (db == null) {
            TraceLog.e("imsdk-db", "MessageProvider#query messages table error, db is null.");
            return null;
        }

        // Every entry point does this, so the shared ChatManager instance always holds the uid of
        // the most recent provider call.
        ChatManager.getInstance().setUid(uid);

        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case LAST_MESSAGES:
                return getLastMessages(db, projection, selection, selectionArgs, sortOrder);

            case MESSAGES:
            case SERVER_PS:
            case MESSAGE_ID:
            case CHAT_ID_TYPE:
            case MESSAGE_CHAT_ID_TYPE:
            case MESSAGE_ID_SERVER_PS:
            case ACTION_SERVER_PS:
            case MESSAGE_ID_ACTION_SERVER_PS:
                // The branches below treat a msg_id of 0 or less, and a chat_id of 0, as not
                // given; chat_type is only used together with a non-zero chat_id.
                long messageId = UriUtils.getPathParameter(uri, "msg_id");
                long chatId = UriUtils.getPathParameter(uri, "chat_id");
                byte chatType = (byte) UriUtils.getPathParameter(uri, "chat_type");

                // Three cases, each placed before the caller's selection: chat key plus _id, _id
                // alone, or chat key alone. For msg_id 5 with selection 'status = 2', the second
                // case yields '_id = 5 AND status = 2'. When neither id is given, the caller's
                // selection is used unchanged.
                if (messageId > 0L && chatId != 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        sb.append(" AND " + BaseColumns._ID).append(" = ").append(messageId).append(" AND ").append(selection);
                        selection = sb.toString();
                    } else {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        sb.append(" AND " + BaseColumns._ID).append(" = ").append(messageId);
                        selection = sb.toString();
                    }
                } else if (messageId > 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(BaseColumns._ID + " = ").append(messageId).append(" AND ").append(selection);
                        selection = sb.toString();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(BaseColumns._ID + " = ").append(messageId);
                        selection = sb.toString();
                    }
                } else if (chatId != 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        sb.append(" AND ").append(selection);
                        selection = sb.toString();
                    } else {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        selection = sb.toString();
                    }
                }

                // The _id condition writes the number as a literal rather than a '?' placeholder,
                // so selectionArgs still line up with the caller's own placeholders.
                cursor = db.query("messages", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            default:
                TraceLog.e("imsdk-db", "MessageProvider#query messages table with unknown uri:" + uri);
        }

        // Null when the URI is unmatched; as with any ContentProvider cursor, the caller must
        // close it.
        return cursor;
    }

    /**
     * Only MESSAGES inserts. The result is the request URI with the new row id appended, so
     * messages/7 becomes messages/7/12 for row 12. A row id of 0 or below, or any other match
     * code, yields null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#insert messages table error, uid is 0.");
            return null;
        }

        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(uid);
        if (db == null) {
            TraceLog.e("imsdk-db", "MessageProvider#insert messages table error, db is null.");
            return null;
        }

        ChatManager.getInstance().setUid(uid);

        int matchCode = uriMatcher.match(uri);
        switch (matchCode) {
            case MESSAGES:
                long rowId = db.insert("messages", null, contentValues);
                if (rowId > 0L) {
                    Uri rowUri = ContentUris.withAppendedId(uri, rowId);
                    return rowUri;
                }
                break;
            default:
                TraceLog.e("imsdk-db", "MessageProvider#insert messages table with unknown uri:" + uri);
        }

        return null;
    }

    /**
     * Returns -1 for a zero uid, a missing database, an unmatched URI or an unsupported action;
     * otherwise it returns the count from the routine the URI selects. MESSAGES writes rows as
     * given. The service_ps action forms either rewrite status and time, or run the full receive
     * path. The service timestamp form rewrites failed-send times and does not read values at all.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#bulkInsert messages table error, uid is 0.");
            return -1;
        }

        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(uid);
        if (db == null) {
            TraceLog.e("imsdk-db", "MessageProvider#bulkInsert data into messages table error, db is null.");
            return -1;
        }

        ChatManager.getInstance().setUid(uid);

        int matchCode = uriMatcher.match(uri);
        switch (matchCode) {
            case MESSAGES:
                return insertMessages(db, values);
            case SERVER_PS:
            case ACTION_SERVER_PS:
                long action = UriUtils.getPathParameter(uri, "action");
                // 2: update statuses, 5: insert new messages
                if (action == 2L) {
                    return updateMessageStatuses(db, values);
                } else if (action == 5L) {
                    // Unlike the static routines, this one also takes the uid, which it uses to
                    // build each message's funnel report.
                    return insertNewMessages(db, uid, values);
                } else {
                    TraceLog.e("imsdk-db", "MessageProvider#bulkInsert messages table with unknown uri:" + uri);
                    return -1;
                }
            case SERVICE_TIMESTAMP_SERVICE_PS:
                final long serviceTimestamp = UriUtils.getPathParameter(uri, "service_timestamp");
                // A zero timestamp is logged and falls through to the final -1.
                if (serviceTimestamp == 0L) {
                    TraceLog.e("imsdk-message", "MessageProvider#bulkInsert adjust send fail msgs time error, serviceTimestamp is 0");
                } else {
                    return adjustSendFailMsgsTime(db, uid, serviceTimestamp);
                }
                break;
            default:
                TraceLog.e("imsdk-db", "MessageProvider#bulkInsert messages table with unknown uri:" + uri);
        }

        return -1;
    }

    /**
     * Returns -1 for a zero uid, a missing database or an unmatched URI, which includes every
     * service_ps form. The id-filtered forms return the deleted row count. A full wipe returns
     * Integer.MAX_VALUE.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteCount = -1;

        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#delete messages table error, uid is 0.");
            return -1;
        }

        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(uid);
        if (db == null) {
            TraceLog.e("imsdk-db", "MessageProvider#delete messages table error, db is null.");
            return -1;
        }

        ChatManager.getInstance().setUid(uid);

        int matchCode = uriMatcher.match(uri);
        switch (matchCode) {
            case MESSAGES:
            case MESSAGE_ID:
            case CHAT_ID_TYPE:
            case MESSAGE_CHAT_ID_TYPE:
                long messageId = UriUtils.getPathParameter(uri, "msg_id");
                long chatId = UriUtils.getPathParameter(uri, "chat_id");
                byte chatType = (byte) UriUtils.getPathParameter(uri, "chat_type");

                // Builds the same filter as query: chat key and _id, _id alone, or chat key alone,
                // ANDed in front of the caller's selection. When the path carries no ids, the
                // caller's selection is passed on unchanged.
                if (messageId > 0L && chatId != 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        sb.append(" AND " + BaseColumns._ID).append(" = ").append(messageId).append(" AND ").append(selection);
                        selection = sb.toString();
                    } else {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        sb.append(" AND " + BaseColumns._ID).append(" = ").append(messageId);
                        selection = sb.toString();
                    }
                } else if (messageId > 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(BaseColumns._ID).append(" = ").append(messageId).append(" AND ").append(selection);
                        selection = sb.toString();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(BaseColumns._ID).append(" = ").append(messageId);
                        selection = sb.toString();
                    }
                } else if (chatId != 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        sb.append(" AND ").append(selection);
                        selection = sb.toString();
                    } else {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        selection = sb.toString();
                    }
                }

                deleteCount = db.delete("messages", selection, selectionArgs);
                break;
            case DELETE_ALL_MESSAGES:
                // Dropping and recreating share one transaction, so the table comes back empty
                // with the schema MessageTable creates.
                db.beginTransaction(null);
                MessageTable.dropTable(db);
                MessageTable.createTableIfNotExist(db);
                db.setTransactionSuccessful();
                db.endTransaction(null);
                // A sentinel rather than a count, because dropping the table gives no number of
                // removed rows.
                deleteCount = Integer.MAX_VALUE;
                break;

            default:
                TraceLog.e("imsdk-db", "MessageProvider#delete messages table with unknown uri:" + uri);
        }

        return deleteCount;

    }

    /**
     * Two families of URI. The plain id forms filter like query and write contentValues as given.
     * The service_ps forms take an action from the path, write the row, then notify ChatManager.
     * The result stays -1 for a zero uid, a missing database, an unmatched URI, an action outside
     * 1, 2, 3, 6 and 7, or a msg-based action with no positive msg_id.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int updateCount = -1;

        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0L) {
            TraceLog.e("imsdk-db", "MessageProvider#update messages table error, uid is 0.");
            return -1;
        }

        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(uid);
        if (db == null) {
            TraceLog.e("imsdk-db", "MessageProvider#update messages table error, db is null.");
            return -1;
        }

        ChatManager.getInstance().setUid(uid);

        int matchCode = uriMatcher.match(uri);
        switch (matchCode) {
            case MESSAGES:
            case MESSAGE_ID:
            case CHAT_ID_TYPE:
            case MESSAGE_CHAT_ID_TYPE:
                long messageId = UriUtils.getPathParameter(uri, "msg_id");
                long chatId = UriUtils.getPathParameter(uri, "chat_id");
                byte chatType = (byte) UriUtils.getPathParameter(uri, "chat_type");

                if (messageId > 0L && chatId != 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        sb.append(" AND " + BaseColumns._ID).append(" = ").append(messageId).append(" AND ").append(selection);
                        selection = sb.toString();
                    } else {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        sb.append(" AND " + BaseColumns._ID).append(" = ").append(messageId);
                        selection = sb.toString();
                    }
                } else if (messageId > 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(BaseColumns._ID + " = ").append(messageId).append(" AND ").append(selection);
                        selection = sb.toString();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(BaseColumns._ID + " = ").append(messageId);
                        selection = sb.toString();
                    }
                } else if (chatId != 0L) {
                    if (!TextUtils.isEmpty(selection)) {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        sb.append(" AND ").append(selection);
                        selection = sb.toString();
                    } else {
                        StringBuilder sb = DatabaseUtils.buildChatKeyCondition("messages", chatId, chatType);
                        selection = sb.toString();
                    }
                }

                updateCount = db.update("messages", contentValues, selection, selectionArgs);

                break;
            case SERVER_PS:
            case MESSAGE_ID_ACTION_SERVER_PS:
            case ACTION_SERVER_PS:
                // Of these three patterns, only MESSAGE_ID_ACTION_SERVER_PS has a msg_id segment,
                // so actions 2, 3, 6 and 7 only write when called through that form.
                int action = (int) UriUtils.getPathParameter(uri, "action");
                long msgId = UriUtils.getPathParameter(uri, "msg_id");
                SimpleMessage message;
                List<SimpleMessage> updateMessages;

                switch (action) {
                    // Action 1 uses the caller's selection with no id filter. It schedules
                    // MarkFailedTask on the IM thread only when at least one row changed.
                    case 1:
                        updateCount = db.update("messages", contentValues, selection, selectionArgs);
                        if (updateCount > 0) {
                            ChatManager chatManager = ChatManager.getInstance();
                            ThreadGuard.runOnImThread(new MarkFailedTask(chatManager));
                        }
                        break;

                    // 2: update receipts right away, 3: update receipts on the IM thread
                    case 3:
                    case 2:
                        // The row is restricted by _id, ANDed in front of the caller's selection.
                        // After a successful write, a SimpleMessage is rebuilt from the written
                        // values plus msgId and handed to ChatManager. Action 2 hands it over
                        // synchronously on this thread; action 3 queues it as a task on the IM
                        // thread.
                        if (msgId > 0L) {
                            if (!TextUtils.isEmpty(selection)) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(BaseColumns._ID + " = ").append(msgId).append(" AND ").append(selection);
                                selection = sb.toString();
                            } else {
                                StringBuilder sb = new StringBuilder();
                                sb.append(BaseColumns._ID + " = ").append(msgId);
                                selection = sb.toString();
                            }

                            updateCount = db.update("messages", contentValues, selection, selectionArgs);
                            if (updateCount > 0) {
                                message = new SimpleMessage();
                                message.copyFrom(contentValues);
                                message.msgId = msgId;
                                updateMessages = new ArrayList<SimpleMessage>();
                                updateMessages.add(message);
                                if (action == 2) {
                                    ChatManager.getInstance().updateMessageReceipts(updateMessages);
                                } else if (action == 3) {
                                    ChatManager chatManager = ChatManager.getInstance();
                                    ThreadGuard.runOnImThread(new UpdateReceiptsTask(chatManager, updateMessages));
                                }
                            }
                        }
                        break;
                    // update the chat type of a message
                    case 6:
                        byte oldChatType = -1;
                        long oldChatId = 0;
                        if (msgId > 0L) {
                            if (!TextUtils.isEmpty(selection)) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(BaseColumns._ID + " = ").append(msgId).append(" AND ").append(selection);
                                selection = sb.toString();
                            } else {
                                StringBuilder sb = new StringBuilder();
                                sb.append(BaseColumns._ID + " = ").append(msgId);
                                selection = sb.toString();
                            }

                            // old_chat_type and chat_id describe the message's previous chat and
                            // are removed before the write, so only the remaining columns, such as
                            // the new chat_type, reach the row. The removal changes the caller's
                            // ContentValues object and happens even if the write then changes
                            // nothing. oldChatType stays -1 when the key is absent.
                            if (contentValues.containsKey("old_chat_type")) {
                                oldChatType = contentValues.getAsByte("old_chat_type");
                                contentValues.remove("old_chat_type");
                            }
                            if (contentValues.containsKey("chat_id")) {
                                oldChatId = contentValues.getAsLong("chat_id");
                                contentValues.remove("chat_id");
                            }

                            updateCount = db.update("messages", contentValues, selection, selectionArgs);
                            if (updateCount > 0) {
                                byte newChatType = -1;
                                if (contentValues.containsKey("chat_type")) {
                                    newChatType = contentValues.getAsByte("chat_type");
                                }

                                // The IM-thread task runs only when an old chat id above zero was
                                // supplied and the values carried a new chat_type. The old key is
                                // built with oldChatType as read.
                                if (oldChatId > 0L && newChatType != -1) {
                                    ChatManager chatManager = ChatManager.getInstance();
                                    IMChatKey oldKey = new IMChatKey(oldChatId, oldChatType);
                                    ThreadGuard.runOnImThread(new UpdateMessageChatTypeTask(chatManager, oldKey, newChatType, msgId));
                                }
                            }
                        }
                        break;
                    // update the send seq of a message
                    case 7:
                        if (msgId > 0L) {
                            if (!TextUtils.isEmpty(selection)) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(BaseColumns._ID + " = ").append(msgId).append(" AND ").append(selection);
                                selection = sb.toString();
                            } else {
                                StringBuilder sb = new StringBuilder();
                                sb.append(BaseColumns._ID + " = ").append(msgId);
                                selection = sb.toString();
                            }

                            // All three keys are required; without them nothing is written and
                            // updateCount stays -1. chat_id and chat_type are stripped, but
                            // send_seq stays in the values and is written to the row. For example,
                            // chat_id 42, chat_type 1 and send_seq 900 write send_seq 900 and,
                            // since both are non-zero, schedule UpdateMessageSendSeqTask for key
                            // (42, 1).
                            if (contentValues.containsKey("chat_id") && contentValues.containsKey("send_seq")
                                    && contentValues.containsKey("chat_type")) {
                                long chatId2 = contentValues.getAsLong("chat_id");
                                long sendSeq = contentValues.getAsLong("send_seq");
                                byte chatType2 = contentValues.getAsByte("chat_type");
                                contentValues.remove("chat_id");
                                contentValues.remove("chat_type");

                                updateCount = db.update("messages", contentValues, selection, selectionArgs);
                                if (updateCount > 0 && sendSeq != 0L && chatId2 != 0L) {
                                    ChatManager chatManager = ChatManager.getInstance();
                                    IMChatKey key = new IMChatKey(chatId2, chatType2);
                                    ThreadGuard.runOnImThread(new UpdateMessageSendSeqTask(chatManager, key, msgId, sendSeq));
                                }
                            } else {
                                TraceLog.e("imsdk-message", "MessageProvider#updateMessages update message send seq " +
                                        "error: chatid or sendSeq is null");
                            }
                        }
                        break;
                }
                break;

            default:
                TraceLog.e("imsdk-db", "MessageProvider#update messages table with unknown uri:" + uri);
        }

        return updateCount;

    }

    /**
     * Each value is read into a SimpleMessage, and only rows with a positive msgId are touched,
     * matched by _id. Only the status and time columns are written. All updates share one
     * transaction. After it ends, ChatManager.updateMessageReceipts runs on the calling thread
     * with just the messages whose update changed a row. Null or empty input returns 0 without
     * opening a transaction.
     */
    private static int updateMessageStatuses(SQLiteDatabaseWrapper db, ContentValues[] values) {
        int updateCount = 0;

        if (values != null && values.length > 0) {
            List<SimpleMessage> updateMessages = new ArrayList<SimpleMessage>();

            db.beginTransaction(null);

            int valueLength = values.length;
            for (int i = 0; i < valueLength; i++) {
                ContentValues value = values[i];
                SimpleMessage message = new SimpleMessage();
                message.copyFrom(value);

                if (message.msgId > 0L) {
                    ContentValues cv = new ContentValues();
                    cv.put("status", message.status);
                    cv.put("time", message.time);
                    String selection = BaseColumns._ID + "=" + message.msgId;

                    // Despite the variable name, this holds the changed-row count; a value above
                    // zero counts the message once.
                    long rowId = db.update("messages", cv, selection, null);
                    if (rowId > 0L) {
                        updateMessages.add(message);
                        updateCount++;
                    }
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction(null);

            if (!updateMessages.isEmpty()) {
                ChatManager.getInstance().updateMessageReceipts(updateMessages);
            }
        }

        return updateCount;
    }

    /**
     * Writes every value inside one transaction and counts rows whose returned id is positive. A
     * value may carry the marker key __sql_insert_or_replace__, which selects replace over insert;
     * the key is removed from the caller's object first so it is not written as a column. No
     * ChatManager notification happens here.
     */
    private static int insertMessages(SQLiteDatabaseWrapper db, ContentValues[] values) {
        int insertCount = 0;
        if (values != null && values.length > 0) {
            db.beginTransaction(null);

            int len = values.length;
            for (int i = 0; i < len; i++) {
                ContentValues value = values[i];

                boolean insertOrReplace = false;
                if (value.containsKey("__sql_insert_or_replace__")) {
                    insertOrReplace = value.getAsBoolean("__sql_insert_or_replace__");
                    value.remove("__sql_insert_or_replace__");
                }

                long rowId = insertOrReplace
                        ? db.replace("messages", null, value)
                        : db.insert("messages", null, value);
                if (rowId > 0) {
                    insertCount++;
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction(null);
        } else {
            TraceLog.e("imsdk-db", "MessageProvider#insertMessages, values is empty.");
        }
        return insertCount;
    }

    /**
     * Receive path for a batch. Inside one transaction, each value becomes a message; valid
     * messages are either diverted to the policy as intercepted, or inserted with a fallback
     * update when the insert fails. After the transaction, intercepted groups go to the policy's
     * batch save, inserted messages and read messages are queued to the IM thread, failed inserts
     * are reported, and funnel records are sent over IPC. The count covers inserts, successful
     * fallback updates and, when the batch save succeeds, intercepted messages.
     */
    private int insertNewMessages(SQLiteDatabaseWrapper db, long uid, ContentValues[] values) {
        int insertCount = 0;
        if (values != null && values.length > 0) {
            // Intercepted and inserted messages are grouped by chat key, so each chat's list
            // reaches the policy or ChatManager together. Read messages are kept apart in
            // readMessages.
            Map<IMChatKey, List<BigoMessage>> interceptedMsgs = new HashMap<IMChatKey, List<BigoMessage>>();
            final Map<IMChatKey, List<BigoMessage>> insertMessages =
                    new HashMap<IMChatKey, List<BigoMessage>>();
            List<BigoReadMessage> readMessages = new ArrayList<BigoReadMessage>();
            List<Map<String, String>> report = new ArrayList<Map<String, String>>();
            List<ContentValues> funnelValues = new ArrayList<ContentValues>();

            long startTimeMills = SystemClock.elapsedRealtime();
            db.beginTransaction(null);

            int interceptCount = 0;
            int len = values.length;
            for (int i = 0; i < len; i++) {
                ContentValues value = values[i];
                // msg_type defaults to 1 when the key is absent.
                byte messageType = 1;
                if (value.containsKey("msg_type")) {
                    messageType = value.getAsByte("msg_type");
                }
                BigoMessage message = null;
                // type 10 is a read message
                if (messageType == 10) {
                    message = new BigoReadMessage();
                    message.copyFrom(value);
                } else {
                    BigoMessage toProcessMsg = new BigoMessage(messageType);
                    toProcessMsg.copyFrom(value);
                    // Only non-read messages pass through the configured creator's transform. A
                    // null result is logged and skipped without being counted.
                    message = ContextFacade.getCreator().transform(toProcessMsg);
                }
                if (message == null) {
                    TraceLog.e("imsdk-db", "MessageProvider#insertNewMessages, message is null.");
                    continue;
                }
                IMChatKey chatKey = new IMChatKey(message.chatId, message.chatType);

                // The message needs a non-zero uid and send_seq, the pair the fallback update
                // below uses to find its row. If either is zero, the message is logged and
                // skipped.
                if (message.uid == 0 || message.sendSeq == 0) {
                    TraceLog.e("imsdk-db", "MessageProvider#insertNewMessages, message.uid=" + message.uid +
                            ", message.sendSeq=" + message.sendSeq);
                    continue;
                }
                boolean isCurrentShowMessage = false;

                ChatManager cm = ChatManager.getInstance();
                // A message counts as belonging to the currently shown chat only when its chat id
                // is non-zero, its key equals the key of ChatManager's chat state, and that state
                // is a strict match. Such messages are stored with status 11 instead of the status
                // they arrived with.
                if (chatKey.getChatId() != 0L && cm.chatState.toChatKey().equals(chatKey) &&
                        cm.chatState.strictMatch) {
                    isCurrentShowMessage = true;
                }

                if (isCurrentShowMessage) {
                    message.status = 11;
                }

                // When the policy's process returns true, the message is not written here. It is
                // held for shouldSaveBatch after the transaction, and a funnel record with codes 3
                // and 4 is added.
                boolean isIntercepted = ContextFacade.getPolicy().process(message);
                if (isIntercepted) {
                    funnelValues.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq, 3, 4,
                            SystemClock.uptimeMillis()));

                    List<BigoMessage> msgs = interceptedMsgs.get(chatKey);
                    if (msgs == null) {
                        msgs = new ArrayList<BigoMessage>();
                        interceptedMsgs.put(chatKey, msgs);
                    }

                    msgs.add(message);
                    interceptCount++;
                } else {
                    funnelValues.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq, 3, 6,
                            SystemClock.uptimeMillis()));

                    // Insert path. A funnel record with codes 3 and 6 marks the attempt. The
                    // report is built before the insert so the error callback can store the
                    // database error code and text on it if the insert fails. The returned row id
                    // is kept on the message.
                    ContentValues cv = message.genSimpleContentValues();
                    final MessageReport messageReport = FunnelStatHelper.buildMsgInfo(message, uid);
                    SQLiteDatabaseWrapper.ErrorCallback errorCallback = new SQLiteDatabaseWrapper.ErrorCallback() {
                        @Override
                        public void onError(int errorCode, String msg) {
                            messageReport.errorCode = errorCode;
                            messageReport.errorMsg = msg;
                        }
                    };
                    long rowId = db.insert("messages", null, cv, errorCallback);
                    message.id = rowId;
                    if (rowId > 0) {
                        funnelValues.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq, 6, 8,
                                SystemClock.uptimeMillis()));

                        // Type-10 read messages go to readMessages; every other inserted message
                        // joins its chat's list for AddReceiveMessagesTask.
                        if (message.msgType == 10 && message instanceof BigoReadMessage) {
                            readMessages.add((BigoReadMessage) message);
                        } else {
                            List<BigoMessage> insertedMsgs = insertMessages.get(chatKey);
                            if (insertedMsgs == null) {
                                insertedMsgs = new ArrayList<BigoMessage>();
                                insertMessages.put(chatKey, insertedMsgs);
                            }
                            insertedMsgs.add(message);
                        }

                        insertCount++;
                        continue;
                    } else {
                        // Insert failed: update the message type of the row with the same uid and send seq instead.
                        ContentValues uvs = new ContentValues();
                        uvs.put("msg_type", message.msgType);
                        // Example: uid 1001 and send_seq 77 give 'uid=1001 AND send_seq=77', and
                        // only msg_type is overwritten on that row. A match counts as inserted and
                        // tags the report type 1; no match tags it type 2. Either way the report
                        // is queued, so reports are produced only for failed inserts.
                        String where = "uid=" + message.uid + " AND send_seq=" + message.sendSeq;
                        long rc = db.update("messages", uvs, where, null);
                        if (rc > 0L) {
                            insertCount++;
                            funnelValues.add(FunnelStatHelper.toContentValues(message.uid, message.sendSeq, 6, 8,
                                    SystemClock.uptimeMillis()));
                            messageReport.type = 1;
                        } else {
                            TraceLog.e("imsdk-db", "MessageProvider#insertNewMessages fail, message.uid=" + message.uid +
                                    ", message.sendSeq=" + message.sendSeq);
                            messageReport.type = 2;
                        }
                        Map<String, String> reportValues = messageReport.toMap();
                        if(reportValues != null)
                            report.add(reportValues);
                    }
                }
            }

            // The transaction ends before any policy or ChatManager call below, so those calls
            // only see the batch after all its rows have been written.
            db.setTransactionSuccessful();
            db.endTransaction(null);

            if (interceptedMsgs.size() > 0) {
                // Intercepted messages are counted only when the policy reports the batch saved,
                // and each then gets a funnel record with codes 4 and 8. If the save fails, they
                // are logged and left out of the count.
                boolean handleSuccess = ContextFacade.getPolicy().shouldSaveBatch(interceptedMsgs);
                if (handleSuccess) {
                    insertCount += interceptCount;
                    for (Map.Entry<IMChatKey, List<BigoMessage>> entry : interceptedMsgs.entrySet()) {
                        List<BigoMessage> interceptedMsg = entry.getValue();
                        if (interceptedMsg != null) {
                            for (BigoMessage bm : interceptedMsg) {
                                funnelValues.add(FunnelStatHelper.toContentValues(bm.uid, bm.sendSeq, 4, 8,
                                        SystemClock.uptimeMillis()));
                            }
                        }
                    }
                } else {
                    TraceLog.e("imsdk-db", "#insertNewMessages error, interceptedMsgs handle error");
                }
            }

            if (insertMessages.size() > 0) {
                // insertMessages is handed to the task as is; this method adds nothing to it
                // afterwards.
                ThreadGuard.runOnImThread(new AddReceiveMessagesTask(ChatManager.getInstance(), insertMessages));
            }

            if (!readMessages.isEmpty()) {
                ChatManager cm = ChatManager.getInstance();
                ThreadGuard.runOnImThread(new PutReadMessagesTask(cm, readMessages));
            }

            if(!report.isEmpty()) {
                for (Map<String, String> map : report) {
                    // One deferred stat event is sent per failed insert, all under the same event
                    // id.
                    BLiveStatisSDK.instance().reportGeneralEventDefer("050101055", map);
                }
            }

            // Sent even when the list is empty, for example when every value was skipped.
            IpcHelper.sendValues(8, funnelValues);

            // The elapsed time spans the whole batch, including the transaction and the
            // notifications.
            long newEndTimeMills = SystemClock.elapsedRealtime();
            TraceLog.i("imsdk-db", "MessageProvider#insertNewMessages use time=" + (newEndTimeMills - startTimeMills));
        } else {
            TraceLog.e("imsdk-db", "MessageProvider#insertNewMessages, values is empty.");
        }
        return insertCount;
    }

    /**
     * Finds this uid's messages with status 4 or 7 whose time is later than serviceTimestamp, and
     * rewrites their times to at or below it while keeping their order. The read and the rewrites
     * share one transaction. The changed messages then go to ChatManager.updateMessageReceipts on
     * the calling thread. Returns the number of rows rewritten, or 0 if none match.
     */
    private static int adjustSendFailMsgsTime(SQLiteDatabaseWrapper db, long uid, long serviceTimestamp) {
        int updatedCount = 0;
        List<SimpleMessage> messages = new ArrayList<>();
        List<SimpleMessage> updatedMessages = new ArrayList<>();

        // Select the messages of this uid newer than the service timestamp with status 4 or 7, newest first.
        final String[] projection = new String[]{
                BaseColumns._ID,
                "chat_id",
                "chat_type",
                "status",
                "time",
        };
        // The timestamp, uid and both statuses are bound as '?' arguments rather than spliced into
        // the SQL text.
        final String selection = "time" + " > ? AND " + "uid" + " = ? AND " + "(" + "status" +
                " = ? OR " + "status" + " = ?)";
        final String[] selectionArgs = new String[]{
                String.valueOf(serviceTimestamp),
                String.valueOf(uid),
                "4",
                "7",
        };
        Cursor cursor = null;
        try {
            // The transaction opened here stays open past the finally block. It is ended either in
            // the no-match branch or after the rewrite loop.
            db.beginTransaction(null);
            cursor = db.query("messages", projection, selection, selectionArgs, null, null,
                    "time" + " DESC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    // Each row is copied into ContentValues so that SimpleMessage.copyFrom can
                    // fill the message, the same route the other routines use.
                    values.put(BaseColumns._ID, Long.valueOf(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))));
                    values.put("chat_id", Long.valueOf(cursor.getLong(cursor.getColumnIndex("chat_id"))));
                    values.put("chat_type", Long.valueOf(cursor.getLong(cursor.getColumnIndex("chat_type"))));
                    values.put("status", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("status"))));
                    values.put("time", Long.valueOf(cursor.getLong(cursor.getColumnIndex("time"))));
                    SimpleMessage message = new SimpleMessage();
                    message.copyFrom(values);
                    messages.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            TraceLog.e("imsdk-message", "MessageProvider#adjustSendFailMsgsTime error", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // With no matching rows, the transaction is closed and 0 is returned.
        if (messages.isEmpty()) {
            db.setTransactionSuccessful();
            db.endTransaction(null);
            return updatedCount;
        }
        // update local db time
        for (int i = 0; i < messages.size(); i++) {
            ContentValues value = new ContentValues();
            // Times follow the DESC position. With serviceTimestamp 1000 and rows at 1500, 1200
            // and 1100, the rows become 1000, 999 and 998, so their relative order is kept.
            long time = serviceTimestamp - i;
            value.put("time", time);
            // The message's msgId is used as the row _id for the update.
            long rowId = db.update("messages", value, BaseColumns._ID + " = " + messages.get(i).msgId, null);
            if (rowId > 0) {
                SimpleMessage message = messages.get(i);
                message.time = time;
                updatedMessages.add(message);
                updatedCount++;
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction(null);
        if (!updatedMessages.isEmpty()) {
            ChatManager.getInstance().updateMessageReceipts(updatedMessages);
        }

        return updatedCount;
    }

    /**
     * The caller's projection is used in both the inner and outer SELECT. The sortOrder is used
     * only in the inner ORDER BY. The selection becomes a WHERE on the subquery's output, so it
     * can refer to custom_type, and selectionArgs bind only to that WHERE.
     */
    private static Cursor getLastMessages (SQLiteDatabaseWrapper db, String[] projection, String selection,
                                           String[] selectionArgs, String sortOrder) {
        // One row per chat_id and custom_type, where chat types 0 and 1 share custom_type 1: the newest, which
        // max(time) makes SQLite pick.

        StringBuilder projectionsSb = new StringBuilder();
        // A null or empty projection becomes '*'; otherwise the columns are joined with commas, so
        // {_id, chat_id, time} gives '_id,chat_id,time'.
        if (projection == null || projection.length == 0) {
            projectionsSb.append("*");
        } else {
            for (int i = 0; i < projection.length; i++) {
                projectionsSb.append(projection[i]);
                if (i != projection.length - 1) {
                    projectionsSb.append(",");
                }
            }
        }

        StringBuilder customTypeSb = new StringBuilder();
        // A row with chat_type 0 or 1 gets custom_type 1, and a row with chat_type 2 keeps 2. So a
        // chat id stored under both type 0 and type 1 collapses into one group.
        customTypeSb.append("SELECT ").append(projectionsSb).append(", CASE WHEN (")
                .append("chat_type").append(" = ").append(0)
                .append(" OR ").append("chat_type").append(" = ").append(1)
                .append(") THEN ").append(1)
                .append(" ELSE ").append("chat_type").append(" END custom_type")
                .append(" FROM ").append("messages");

        customTypeSb.append(" ORDER BY ").append(sortOrder);

        StringBuilder sqlBuilder = new StringBuilder();
        // The outer query reads chat_id and time from the subquery, so a non-empty projection must
        // include both, or SQLite rejects the statement. The cursor also carries custom_type and
        // max(time) after the requested columns.
        sqlBuilder.append("SELECT ").append(projectionsSb).append(", custom_type, max(time) ")
                .append("FROM (").append(customTypeSb).append(")");
        if (!TextUtils.isEmpty(selection)) {
            sqlBuilder.append(" WHERE ").append(selection);
        }
        sqlBuilder.append(" GROUP BY ").append("chat_id").append(", custom_type");

        // The raw statement runs with the caller's selectionArgs, which bind only to placeholders
        // in the outer WHERE.
        return db.query(sqlBuilder.toString(), selectionArgs, null);
    }
}
