/*
 * Exposes each user's chat table through an Android content provider. Static helpers build content
 * URIs that carry the user id as the second path segment. Each provider call matches its URI
 * against the patterns registered in the static block, opens that user's database and records the
 * uid on the ChatManager singleton before it reads or writes the chats table. URIs for a single
 * chat put a chat id and chat type condition ahead of any selection the caller passes. bulkInsert
 * serves three batch jobs chosen by the URI suffix (insert, update and delete). Each job runs in
 * one database transaction and returns how many rows succeeded.
 */
package sg.bigo.sdk.message.database.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import sg.bigo.common.AppInfo;
import sg.bigo.common.strbuilder.ThreadLocalBuilder;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database.DatabaseFactory;
import sg.bigo.sdk.message.database.SQLiteDatabaseWrapper;
import sg.bigo.sdk.message.database.maintenance.ChatTable;
import sg.bigo.sdk.message.database.maintenance.MessageTable;
import sg.bigo.sdk.message.database2.DatabaseUtils;

public class ChatProvider extends ContentProvider {
    /*
     * URI format:
     *
     * content://com.pkg.name.content.provider.chat/chats/$uid
     * content://com.pkg.name.content.provider.chat/chats/$uid/chat_id/$chat_id/chat_type/$chat_type
     */

    private static String authority = null;
    
    /**
     * These codes are what uriMatcher.match returns for the patterns below. They must stay
     * distinct from UriMatcher.NO_MATCH (-1), which the default branches handle.
     */
    private static final int SINGLE_CHAT_DATA = 1;
    private static final int BULK_UPDATE_CHAT_DATA = 2;
    private static final int BULK_DELETE_CHAT_DATA = 3;
    private static final int DELETE_ALL_CHAT_DATA = 4;
    private static final int ALL_CHAT_DATA = 5;
    private static final int CHAT_KEY_CHAT_DATA = 6;
    
    /**
     * The root node carries NO_MATCH, so a URI that fits no registered pattern yields -1 and falls
     * to each switch's default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    static {
        // content://com.pkg.name.content.provider.chat/chats/$uid
        uriMatcher.addURI(getAuthority(), "chats/#", SINGLE_CHAT_DATA);
        
        // content://com.pkg.name.content.provider.chat/chats/$uid/bulk_update, use bulkInsert()
        uriMatcher.addURI(getAuthority(), "chats/#/bulk_update", BULK_UPDATE_CHAT_DATA);
        
        // content://com.pkg.name.content.provider.chat/chats/$uid/bulk_delete, use bulkInsert()
        uriMatcher.addURI(getAuthority(), "chats/#/bulk_delete", BULK_DELETE_CHAT_DATA);
        
        // content://com.pkg.name.content.provider.chat/chats/$uid/delete_all, use delete()
        uriMatcher.addURI(getAuthority(), "chats/#/delete_all", DELETE_ALL_CHAT_DATA);
        
        // content://com.pkg.name.content.provider.chat/chats/$uid/all_chats
        uriMatcher.addURI(getAuthority(), "chats/#/all_chats", ALL_CHAT_DATA);
        
        // use ChatKey(chat_id, chat_type) to select single chat data
        uriMatcher.addURI(getAuthority(), "chats/#/chat_id/#/chat_type/#", CHAT_KEY_CHAT_DATA);
    }
    
    /**
     * Builds the authority from the host app's package name on first use and caches it, so the
     * provider's authority follows whichever app embeds it. The static block calls this first, so
     * the field is filled as soon as the class loads.
     */
    private static String getAuthority() {
        if (TextUtils.isEmpty(authority)) {
            authority = AppInfo.getPackageName() + ".content.provider.chat";
        }
        return authority;
    }
    
    private static Uri.Builder getBaseUriBuilder(long uid) {
        // A uid of 0 gives null here, and every public URI helper also returns null for it, so
        // callers must null-check the result.
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#getBaseUriBuilder, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = UriUtils.createBuilder("content", getAuthority());
        builder.appendPath("chats");
        builder.appendPath(String.valueOf(uid));
        return builder;
    }
    
    /**
     * @return base content uri, "content://com.pkg.name.content.provider.chat/chats/$uid"
     */
    public static Uri getContentUri(long uid) {
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#getContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            return builder.build();
        }
        return null;
    }
    
    /**
     * @return all chat info content uri, "content://com.pkg.name.content.provider.chat/chats/$uid/all_chats"
     */
    public static Uri getAllChatsContentUri(long uid) {
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#getAllChatsContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("all_chats");
            return builder.build();
        }
        return null;
    }
    
    /**
     * @return "content://com.pkg.name.content.provider.chat/chats/$uid/chat_id/$chat_id/chat_type/$chat_type"
     */
    public static Uri getContentUriWithChat(long uid, IMChatKey chatKey) {
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#getContentUriWithChat, error, uid is 0.");
            return null;
        }
        // The chat id must be positive; the chat type is appended as given without a check.
        if (chatKey == null || chatKey.getChatId() <= 0) {
            TraceLog.e("imsdk-db", "ChatProvider#getContentUriWithChat, error, chatKey is " + chatKey + ".");
            return null;
        }
        
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("chat_id");
            builder.appendPath(String.valueOf(chatKey.getChatId()));
            
            builder.appendPath("chat_type");
            builder.appendPath(String.valueOf(chatKey.getChatType()));
        } else {
            return null;
        }
        return builder.build();
    }
    
    /**
     * @return "content://com.pkg.name.content.provider.chat/chats/$uid/bulk_update"
     */
    public static Uri getBulkUpdateContentUri(long uid) {
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#getBulkUpdateContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("bulk_update");
            return builder.build();
        }
        return null;
    }
    
    /**
     * @return "content://com.pkg.name.content.provider.chat/chats/$uid/bulk_delete"
     */
    public static Uri getBulkDeleteContentUri(long uid) {
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#getBulkDeleteContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("bulk_delete");
            return builder.build();
        }
        return null;
    }
    
    /**
     * @return "content://com.pkg.name.content.provider.chat/chats/$uid/delete_all"
     */
    public static Uri getDeleteAllContentUri(long uid) {
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#getDeleteAllContentUri, error, uid is 0.");
            return null;
        }
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("delete_all");
            return builder.build();
        }
        return null;
    }
    
    @Override
    public String getType(Uri uri) {
        // Only the plain chats/$uid pattern gets a MIME type. It is the item type when a nonzero
        // chat_id segment is present and the directory type otherwise; every other pattern returns
        // null.
        switch (uriMatcher.match(uri)) {
            case SINGLE_CHAT_DATA:
                long chatId = UriUtils.getPathParameter(uri, "chat_id");
                if (chatId != 0) {
                    return "vnd.android.cursor.item/vnd.bigo.chat";
                } else {
                    return "vnd.android.cursor.dir/vnd.bigo.chat";
                }
            default:
                return null;
        }
    }
    
    @Override
    public boolean onCreate() {
        TraceLog.i("imsdk-db", "ChatProvider#onCreate.");
        // ChatManager is initialised here with the provider's context, because every query,
        // insert, update and delete later calls ChatManager.getInstance().setUid.
        ChatManager.init(getContext());
        return true;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        new StringBuilder("ChatProvider#query chats table, uri:{").append(uri).append("}");
        
        // For chats/7/chat_id/42/chat_type/1 this reads segment 1 and gives 7. A missing or
        // non-numeric segment gives 0 and the call is refused.
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#query chats table error, uid is 0.");
            return null;
        }
        // Each uid has its own database, so the uid in the URI decides which user's data is
        // touched.
        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(uid);
        if (db == null) {
            TraceLog.e("imsdk-db", "ChatProvider#query chats table error, db is null.");
            return null;
        }
        // The uid is pushed to ChatManager on every call before the database work, so the
        // singleton tracks the user whose data was last accessed.
        ChatManager.getInstance().setUid(uid);
        
        switch (uriMatcher.match(uri)) {
            case ALL_CHAT_DATA:
                // The all-chats list uses a fixed SQL statement from DatabaseUtils, so projection,
                // selection, selectionArgs and sortOrder are all ignored here.
                return db.query(DatabaseUtils.CHAT_LIST_SQL, null, null);
                
            case SINGLE_CHAT_DATA:
            case CHAT_KEY_CHAT_DATA:
                long chatId = UriUtils.getPathParameter(uri, "chat_id");
                // The chat type is narrowed to a byte; for chats/7/chat_id/42/chat_type/1 this
                // gives chatId 42 and chatType 1.
                byte chatType = (byte) UriUtils.getPathParameter(uri, "chat_type");
                // A plain chats/$uid URI has no chat_id segment, so chatId is 0 and the caller's
                // selection runs unchanged over the whole chats table.
                if (chatId != 0) {
                    StringBuilder tempSb = DatabaseUtils.buildChatKeyCondition("chats", chatId, chatType);
                    if (selection != null) {
                        // The chat key condition comes first and the caller's selection is ANDed
                        // after it, so the caller can narrow the result but never widen it past
                        // that chat.
                        tempSb.append(" AND ").append(selection);
                    }
                    selection = tempSb.toString();
                }
                return db.query("chats", projection, selection, selectionArgs, null, 
                        null, sortOrder);
                
            default:
                TraceLog.e("imsdk-db", "ChatProvider#query chats table with unknown uri:" + uri);
                break;
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        new StringBuilder("ChatProvider#insert chats table values[").append(
                values).append("], uri:{").append(uri).append("}");
        
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#insert chats table error, uid is 0.");
            return null;
        }
        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(uid);
        if (db == null) {
            TraceLog.e("imsdk-db", "ChatProvider#insert data into chats table error, db is null.");
            return null;
        }
        ChatManager.getInstance().setUid(uid);
        
        switch (uriMatcher.match(uri)) {
            case SINGLE_CHAT_DATA:
                // Only the plain chats/$uid URI accepts single inserts; a row id of 0 or less
                // falls through to return null.
                long id = db.insert("chats", null, values);
                if (id > 0) {
                    // A new row id is appended to the request URI, e.g. chats/7 with row id 15
                    // becomes chats/7/15.
                    return ContentUris.withAppendedId(uri, id);
                }
                break;
                
            default:
                TraceLog.e("imsdk-db", "ChatProvider#insert data into chats table with unknown "
                        + "uri:" + uri);
                return null;
        }
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        new StringBuilder("ChatProvider#bulkInsert chats table, uri:").append(
                "{").append(uri).append("}");
        
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#bulkInsert chats table error, uid is 0.");
            // Returns -1 when the uid or database is missing and 0 for an unmatched URI, so a
            // caller can tell a setup failure from an unknown request.
            return -1;
        }
        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(uid);
        if (db == null) {
            TraceLog.e("imsdk-db", "ChatProvider#bulkInsert data into chats table error, db is null.");
            return -1;
        }
        ChatManager.getInstance().setUid(uid);
        
        switch (uriMatcher.match(uri)) {
            case SINGLE_CHAT_DATA:
                // The plain chats/$uid URI means batch insert; the bulk_update and bulk_delete
                // suffixes reuse the same ContentValues array for updates and deletes.
                return insertChats(db, values);
                
            case BULK_UPDATE_CHAT_DATA:
                return updateChats(db, values);
                
            case BULK_DELETE_CHAT_DATA:
                return deleteChats(db, values);
                
            default:
                TraceLog.e("imsdk-db", "ChatProvider#bulkInsert data into chats table with unknown"
                        + " uri:" + uri);
                return 0;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        new StringBuilder("ChatProvider#delete chat, uri:{").append(uri).append("}");
        
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#delete chats table error, uid is 0.");
            return -1;
        }
        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(uid);
        if (db == null) {
            TraceLog.e("imsdk-db", "ChatProvider#delete data from chat tables error, db is null.");
            return -1;
        }
        ChatManager.getInstance().setUid(uid);
        
        switch (uriMatcher.match(uri)) {
            case DELETE_ALL_CHAT_DATA:
                // Clears all chat data for the user by dropping the messages and chats tables and
                // creating both again empty, inside one transaction. It returns 0 rather than a
                // row count.
                db.beginTransaction(null);
                MessageTable.dropTable(db);
                ChatTable.dropTable(db);
                MessageTable.createTableIfNotExist(db);
                ChatTable.createTableIfNotExist(db);
                db.setTransactionSuccessful();
                db.endTransaction(null);
                return 0;
                
            case SINGLE_CHAT_DATA:
            case CHAT_KEY_CHAT_DATA:
                long chatId = UriUtils.getPathParameter(uri, "chat_id");
                byte chatType = (byte) UriUtils.getPathParameter(uri, "chat_type");
                if (chatId != 0) {
                    StringBuilder tempSb = DatabaseUtils.buildChatKeyCondition("chats", chatId, chatType);
                    if (selection != null) {
                        tempSb.append(" AND ").append(selection);
                    }
                    selection = tempSb.toString();
                }
                
                int count = 0;
                // The result is the number of chats rows removed under the combined condition.
                count = db.delete("chats", selection, selectionArgs);
                return count;
                
            default:
                TraceLog.e("imsdk-db", "ChatProvider#delete data from chat tables with unknown"
                        + " uri:" + uri);
                return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        new StringBuilder("ChatProvider#update chats table values[").append(
                values).append("], uri:{").append(uri).append("}");
        
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            TraceLog.e("imsdk-db", "ChatProvider#delete chats table error, uid is 0.");
            return -1;
        }
        SQLiteDatabaseWrapper db = DatabaseFactory.getDatabase(uid);
        if (db == null) {
            TraceLog.e("imsdk-db", "ChatProvider#update data in chats table error, db is null.");
            return -1;
        }
        ChatManager.getInstance().setUid(uid);

        switch (uriMatcher.match(uri)) {
            case SINGLE_CHAT_DATA:
            case CHAT_KEY_CHAT_DATA:
                long chatId = UriUtils.getPathParameter(uri, "chat_id");
                byte chatType = (byte) UriUtils.getPathParameter(uri, "chat_type");
                if (chatId != 0) {
                    StringBuilder tempSb = DatabaseUtils.buildChatKeyCondition("chats", chatId, chatType);
                    if (selection != null) {
                        tempSb.append(" AND ").append(selection);
                    }
                    selection = tempSb.toString();
                }
                
                int result = 0;
                // The values are applied to every row that matches the combined condition; the
                // result is the number of rows changed.
                result = db.update("chats", values, selection, selectionArgs);
                return result;
                
            default:
                TraceLog.e("imsdk-db", "ChatProvider#update data in chat tables with unknown "
                        + "uri:" + uri);
                break;
        }
        
        return 0;
    }
    
    /**
     * Inserts each ContentValues in one transaction and returns how many got a positive row id. An
     * empty or null array logs and returns 0 without opening a transaction. The caller's
     * ContentValues objects are modified in place.
     */
    private static int insertChats(SQLiteDatabaseWrapper db, ContentValues[] allValues) {
        int successCount = 0;
        if (allValues == null || allValues.length <= 0) {
            TraceLog.e("imsdk-db", "ChatProvider#insertChats, allValues is empty.");
        } else {
            db.beginTransaction(null);
            boolean useReplace = false;
            for (ContentValues values : allValues) {
                useReplace = false;
                // A per-row flag chooses REPLACE over INSERT. It is removed before the write so it
                // is not sent to the database as a column.
                if (values.containsKey("__sql_insert_or_replace__")) {
                    useReplace = values.getAsBoolean("__sql_insert_or_replace__");
                    values.remove("__sql_insert_or_replace__");
                }
                
                // Any supplied _id is dropped, so the database assigns the row id.
                if (values.containsKey("_id")) {
                    values.remove("_id");
                }
                
                long id = 0;
                if (useReplace) {
                    id = db.replace("chats", null, values);
                } else {
                    id = db.insert("chats", null, values);
                }
                
                if (id > 0) {
                    ++successCount;
                }
            }
            // The transaction is marked successful once the whole loop has run, so all inserted
            // rows are committed together.
            db.setTransactionSuccessful();
            db.endTransaction(null);
        }
        return successCount;
    }
    
    /**
     * Updates one chat per ContentValues and returns how many updates changed at least one row.
     * Entries that lack chatId, or whose chatId is 0, are skipped.
     */
    private static int updateChats(SQLiteDatabaseWrapper db, ContentValues[] allValues) {
        int successCount = 0;
        if (allValues == null || allValues.length <= 0) {
            TraceLog.e("imsdk-db", "ChatProvider#updateChats, allValues is empty.");
        } else {
            db.beginTransaction(null);
            // The try/finally makes endTransaction run even when an entry throws partway through
            // the loop.
            try {
            for (ContentValues values : allValues) {
                if (!values.containsKey("chatId")) {
                    TraceLog.e("imsdk-db", "ChatProvider#updateChats, have not chatId, value["
                            + values + "]");
                    continue;
                }
                if (values.containsKey("_id")) {
                    values.remove("_id");
                }
                long chatId = 0;
                byte oldChatType = 0;
                StringBuilder tempSb = ThreadLocalBuilder.acquire();
                
                chatId = values.getAsLong("chatId");
                if (chatId == 0) {
                    TraceLog.e("imsdk-db", "ChatProvider#updateChats, chatId is 0.");
                    continue;
                }
                
                // the row is located by its old chat type if one is given
                if (values.containsKey("old_chat_type")) {
                    oldChatType = values.getAsByte("old_chat_type");
                    values.remove("old_chat_type");
                    tempSb.append(DatabaseUtils.buildChatKeyCondition("chats", chatId, oldChatType));
                } else {
                    oldChatType = values.getAsByte("chatType");
                    tempSb.append(DatabaseUtils.buildChatKeyCondition("chats", chatId, oldChatType));
                }
                
                // A success counts once per entry, however many rows that entry changed.
                if (db.update("chats", values, tempSb.toString(), null) > 0) {
                    ++successCount;
                }
            }
            db.setTransactionSuccessful();
            } finally {
            db.endTransaction(null);
            }
        }
        return successCount;
    }
    
    /**
     * Deletes chats by chatId in one transaction and also deletes those chats' messages. Entries
     * without chatId are logged and skipped. An empty or null array returns 0.
     */
    private static int deleteChats(SQLiteDatabaseWrapper db, ContentValues[] values) {
        int successCount = 0;
        if (values == null || values.length <= 0) {
            TraceLog.e("imsdk-db", "ChatProvider#deleteChats error, values is empty.");
        } else {
            db.beginTransaction(null);
            ContentValues val = null;
            long chatId = 0;
            for (int i = 0, len = values.length; i < len; i++) {
                val = values[i];
                if (!val.containsKey("chatId")) {
                    StringBuilder err = new StringBuilder();
                    err.append("ChatProvider#deleteChats error, val[")
                        .append(val)
                        .append("]");
                    TraceLog.e("imsdk-db", err.toString());
                } else {
                    chatId = val.getAsLong("chatId");
                    // The condition has no chat type, so every row with this chatId is removed. If
                    // chatId 42 has rows of type 1 and type 2, the count grows by 2. Deleted
                    // messages are not counted.
                    successCount += db.delete("chats", "chatId" + "=" + chatId, null);
                    
                    // also remove the messages of the deleted chat
                    db.delete("messages", "chat_id" + "=" + chatId, null);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction(null);
        }
        return successCount;
    }
}
