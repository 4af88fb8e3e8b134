/*
 * Static helpers that read and write one user's chat list and message history through the Android
 * content resolver, using URIs that ChatProvider and MessageProvider build from the uid. Each
 * public operation first checks the context, a non-zero uid and its own arguments, and logs and
 * returns a neutral value (null, an empty collection, 0 or false) before it touches any provider.
 * parseChatItem and parseMessage turn cursor rows into Conversation and BigoMessage objects, and
 * both pass the built object through a transform from ContextFacade. Selection strings are built
 * by concatenation, and buildChatKeyCondition supplies the shared chat-key match for the chats and
 * messages tables. Some operations chain: deleting messages also clears the matching unread
 * counts.
 */
package sg.bigo.sdk.message.database2;

import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.common.strbuilder.ThreadLocalBuilder;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.config.ContextFacade;
import sg.bigo.sdk.message.database.content.ChatProvider;
import sg.bigo.sdk.message.database.content.MessageProvider;
import sg.bigo.sdk.message.database.maintenance.MessageTable;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.Conversation;
import sg.bigo.sdk.message.datatype.ExtraData;

/**
 * Every method brackets its body with AppMethodBeat.i and AppMethodBeat.o using the same id, so
 * each early return and each catch path calls o before it leaves; a new return path needs the same
 * pairing.
 */
public final class DatabaseUtils {
    /**
     * Built once in the static initializer. A LEFT JOIN keeps chats that have no messages, and the
     * derived sort_time orders the list newest first.
     */
    public static final String CHAT_LIST_SQL;

    /**
     * Callback that loadAllChats uses to turn the current cursor row into a T. Returning null
     * skips that row rather than adding it.
     */
    public interface RowParser<T> {
        T parseRow(Cursor cursor);
    }

    /**
     * Reads the current cursor row by column name into a new Conversation. The cursor must already
     * sit on a valid row, and the columns must use the chats table names (chatId, draft_content,
     * unread, extra_data0 to extra_data19). The method does not move or close the cursor.
     */
    public static Conversation parseChatItem(Cursor cursor) {
        AppMethodBeat.i(16545);
        Conversation chatItem = new Conversation();
        chatItem.chatId = cursor.getLong(cursor.getColumnIndex("chatId"));
        chatItem.chatType = (byte) cursor.getInt(cursor.getColumnIndex("chatType"));
        chatItem.draftContent = cursor.getString(cursor.getColumnIndex("draft_content"));
        chatItem.draftTime = cursor.getLong(cursor.getColumnIndex("draft_time"));
        chatItem.unreadCount = cursor.getInt(cursor.getColumnIndex("unread"));
        // The twenty extra columns go into the ExtraData object the Conversation already holds, so
        // no new ExtraData is created here.
        ExtraData extraData = chatItem.extraData;
        extraData.setExtraData0(cursor.getString(cursor.getColumnIndex("extra_data0")));
        extraData.setExtraData1(cursor.getString(cursor.getColumnIndex("extra_data1")));
        extraData.setExtraData2(cursor.getString(cursor.getColumnIndex("extra_data2")));
        extraData.setExtraData3(cursor.getString(cursor.getColumnIndex("extra_data3")));
        extraData.setExtraData4(cursor.getString(cursor.getColumnIndex("extra_data4")));
        extraData.setExtraData5(cursor.getString(cursor.getColumnIndex("extra_data5")));
        extraData.setExtraData6(cursor.getString(cursor.getColumnIndex("extra_data6")));
        extraData.setExtraData7(cursor.getString(cursor.getColumnIndex("extra_data7")));
        extraData.setExtraData8(cursor.getString(cursor.getColumnIndex("extra_data8")));
        extraData.setExtraData9(cursor.getString(cursor.getColumnIndex("extra_data9")));
        extraData.setExtraData10(cursor.getString(cursor.getColumnIndex("extra_data10")));
        extraData.setExtraData11(cursor.getString(cursor.getColumnIndex("extra_data11")));
        extraData.setExtraData12(cursor.getString(cursor.getColumnIndex("extra_data12")));
        extraData.setExtraData13(cursor.getString(cursor.getColumnIndex("extra_data13")));
        extraData.setExtraData14(cursor.getString(cursor.getColumnIndex("extra_data14")));
        extraData.setExtraData15(cursor.getString(cursor.getColumnIndex("extra_data15")));
        extraData.setExtraData16(cursor.getString(cursor.getColumnIndex("extra_data16")));
        extraData.setExtraData17(cursor.getString(cursor.getColumnIndex("extra_data17")));
        extraData.setExtraData18(cursor.getString(cursor.getColumnIndex("extra_data18")));
        extraData.setExtraData19(cursor.getString(cursor.getColumnIndex("extra_data19")));
        // The caller gets whatever transform returns, which need not be the chatItem built above.
        Conversation result = ContextFacade.getDefaultType().transform(chatItem);
        AppMethodBeat.o(16545);
        return result;
    }

    /**
     * Builds a BigoMessage from the current row. The msg_type column is read first because the
     * constructor needs it. Every column name goes through MessageTable.prefixedName with an empty
     * prefix, so the cursor must expose the message columns under those names. The method neither
     * moves nor closes the cursor.
     */
    public static BigoMessage parseMessage(Cursor cursor) {
        AppMethodBeat.i(16546);
        BigoMessage message = new BigoMessage((byte) cursor.getInt(cursor.getColumnIndex(MessageTable.prefixedName("msg_type", ""))));
        message.id = cursor.getLong(cursor.getColumnIndex(MessageTable.prefixedName("_id", "")));
        message.chatId = cursor.getLong(cursor.getColumnIndex(MessageTable.prefixedName("chat_id", "")));
        message.chatType = (byte) cursor.getInt(cursor.getColumnIndex(MessageTable.prefixedName("chat_type", "")));
        message.uid = cursor.getLong(cursor.getColumnIndex(MessageTable.prefixedName("uid", "")));
        message.sendSeq = cursor.getLong(cursor.getColumnIndex(MessageTable.prefixedName("send_seq", "")));
        message.serverSeq = cursor.getLong(cursor.getColumnIndex(MessageTable.prefixedName("server_seq", "")));
        message.content = cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("content", "")));
        message.status = (byte) cursor.getInt(cursor.getColumnIndex(MessageTable.prefixedName("status", "")));
        message.time = cursor.getLong(cursor.getColumnIndex(MessageTable.prefixedName("time", "")));
        message.readStatus = (byte) cursor.getInt(cursor.getColumnIndex(MessageTable.prefixedName("read_status", "")));
        message.sendReadSeq = cursor.getLong(cursor.getColumnIndex(MessageTable.prefixedName("send_read_seq", "")));
        message.sendReadTime = cursor.getLong(cursor.getColumnIndex(MessageTable.prefixedName("send_read_time", "")));
        // The same empty prefix is passed here, so the extra data columns are looked up in the
        // same naming as the fixed columns above.
        message.extraData.init(cursor, "");
        // The result comes from the creator's transform and may be a different object, so callers
        // that test for null also cover a transform that rejects the row.
        BigoMessage result = ContextFacade.getCreator().transform(message);
        AppMethodBeat.o(16546);
        return result;
    }

    static {
        AppMethodBeat.i(16570);
        // sort_time uses the joined message time when the draft is empty or NULL, and otherwise
        // the larger of draft_time and that time. For example, draft_time 200 with a message time
        // of 150 gives 200. Message columns are named through prefixedName with the "m" prefix,
        // and buildProjection("m") selects them in the subquery, so the outer references have to
        // use the same prefix. Chats of type 3 are excluded.
        CHAT_LIST_SQL = "SELECT *, ( CASE WHEN t1.draft_content = '' THEN t2." + MessageTable.prefixedName("time", "m") + " WHEN t1.draft_content IS NULL THEN t2." + MessageTable.prefixedName("time", "m") + " ELSE max(t1.draft_time, t2." + MessageTable.prefixedName("time", "m") + ") END) AS sort_time FROM chats AS t1  LEFT JOIN ( SELECT " + MessageTable.buildProjection("m") + " FROM messages GROUP BY " + MessageTable.prefixedName("chat_id", "m") + " ORDER BY " + MessageTable.prefixedName("time", "m") + " DESC) AS t2 ON t1.chatId = t2." + MessageTable.prefixedName("chat_id", "m") + " WHERE t1.chatType<>3 ORDER BY sort_time DESC";
        AppMethodBeat.o(16570);
    }

    /**
     * Returns a ContentProviderClient for the uri, or null when the resolver has no provider or
     * the call throws. A non-null client belongs to the caller, who must release it when done.
     */
    public static ContentProviderClient acquireProvider(Context context, Uri uri) {
        AppMethodBeat.i(16547);
        try {
            ContentProviderClient acquireContentProviderClient = context.getContentResolver().acquireContentProviderClient(uri);
            // The resolver returns null rather than throwing when no provider matches, so that
            // case is logged here and the null is passed back unchanged.
            if (acquireContentProviderClient == null) {
                TraceLog.e("imsdk-db", "ensureProvider, Failed to acquire provider info for uri " + uri);
            }
            AppMethodBeat.o(16547);
            return acquireContentProviderClient;
        } catch (Exception e) {
            TraceLog.e("imsdk-db", "ensureProvider error.", e);
            AppMethodBeat.o(16547);
            return null;
        }
    }

    /**
     * Queries every row behind the chosen chat URI and maps each row with rowParser. It returns
     * null only for a null context, a zero uid or a null URI. If reading fails partway, it returns
     * the rows parsed so far. requireMsgChat selects ChatProvider.getAllChatsContentUri instead of
     * getContentUri.
     */
    public static <T> List<T> loadAllChats(Context context, long uid, RowParser<T> rowParser, boolean requireMsgChat) {
        AppMethodBeat.i(16548);
        Cursor cursor = null;
        if (context == null) {
            TraceLog.e("imsdk-db", "#loadAllChats error, context is null.");
            AppMethodBeat.o(16548);
            return null;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "#loadAllChats error, uid is 0.");
            AppMethodBeat.o(16548);
            return null;
        } else {
            Uri uri;
            if (requireMsgChat) {
                uri = ChatProvider.getAllChatsContentUri(uid);
            } else {
                uri = ChatProvider.getContentUri(uid);
            }
            if (uri == null) {
                TraceLog.e("imsdk-db", "#loadAllChats error, uri is null.");
                AppMethodBeat.o(16548);
                return null;
            }
            // Created before the try, so the Exception handler can return whatever was collected
            // before the failure.
            List<T> arrayList = new ArrayList<>();
            try {
                // All columns, no selection and no sort order: row order is whatever the provider
                // returns for this URI.
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            T parseRow = rowParser.parseRow(cursor);
                            if (parseRow != null) {
                                arrayList.add(parseRow);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16548);
                return arrayList;
            } catch (Throwable th) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16548);
                throw th;
            }
            // The cursor was already closed inside the try on the normal path, so the isClosed
            // check keeps this second close from running twice.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            AppMethodBeat.o(16548);
            return arrayList;
        }
    }

    /**
     * Looks up one chat row by key. It returns null for bad input, for no matching row, or when
     * the query throws. A chat key with id 0 is refused before the provider is reached.
     */
    public static Conversation queryChatItem(Context context, long uid, IMChatKey chatKey) {
        AppMethodBeat.i(16549);
        Cursor cursor = null;
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryChat chat item error, context is null.");
            AppMethodBeat.o(16549);
            return null;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "#queryChat error, uid is 0.");
            AppMethodBeat.o(16549);
            return null;
        } else if (chatKey == null || chatKey.getChatId() == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryChat error, chatId is 0.");
            AppMethodBeat.o(16549);
            return null;
        } else {
            Uri uri = ChatProvider.getContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#queryChat error, uri is null.");
                AppMethodBeat.o(16549);
                return null;
            }
            Conversation conversation = null;
            try {
                // The sort string carries LIMIT 1, so only the row with the largest _id is read.
                // With chat type 0 or 1 the condition matches both types, so if rows of both types
                // exist for chat 42, the newer insert wins.
                cursor = context.getContentResolver().query(uri, null, buildChatKeyCondition("chats", chatKey.getChatId(), chatKey.getChatType()).toString(), null, "_id DESC LIMIT 1");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // moveToFirst is false on an empty cursor, so conversation stays null and
                        // null is returned.
                        conversation = parseChatItem(cursor);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16549);
                return conversation;
            } catch (Throwable th) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16549);
                throw th;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            AppMethodBeat.o(16549);
            return conversation;
        }
    }

    /**
     * Inserts a chats row holding only chatId and chatType, then returns an in-memory Conversation
     * built from those two values, not a row read back. The draft and unread fields therefore keep
     * the defaults of a new Conversation. It returns null on bad input, a null insert result, or a
     * row id that is not positive.
     */
    public static Conversation createChatItem(Context context, long uid, long chatId, int chatType) {
        AppMethodBeat.i(16550);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#create chat item error, context is null.");
            AppMethodBeat.o(16550);
            return null;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#create chat item error, uid is 0.");
            AppMethodBeat.o(16550);
            return null;
        } else if (chatId == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#create error, chatId is 0.");
            AppMethodBeat.o(16550);
            return null;
        } else {
            Conversation chatItem = new Conversation();
            chatItem.chatId = chatId;
            chatItem.chatType = (byte) chatType;
            ContentValues contentValues = new ContentValues();
            contentValues.put("chatId", Long.valueOf(chatId));
            contentValues.put("chatType", Integer.valueOf(chatType));
            Uri uri = ChatProvider.getContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#create error, uri is null.");
                AppMethodBeat.o(16550);
                return null;
            }
            // The insert is not wrapped in a try, so an exception from the provider propagates to
            // the caller.
            Uri insert = context.getContentResolver().insert(uri, contentValues);
            if (insert == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#create error, resultUri is null.");
                AppMethodBeat.o(16550);
                return null;
            }
            // The new row id is the last path segment of the returned URI. ContentUris.parseId
            // gives -1 when there is no segment, and the check below turns that into a null
            // result.
            long parseId = ContentUris.parseId(insert);
            TraceLog.i("imsdk-db", "DatabaseUtils#create chat rowId=" + parseId + ", chatId=" + chatId + ", chatType=" + chatType);
            if (parseId > 0) {
                Conversation result = ContextFacade.getDefaultType().transform(chatItem);
                AppMethodBeat.o(16550);
                return result;
            }
            AppMethodBeat.o(16550);
            return null;
        }
    }

    /**
     * Sends all value sets in one bulkInsert call to the chats bulk-update URI. How they are
     * applied is left to the provider behind that URI. The method returns the provider's row
     * count, or 0 for bad input or a null URI.
     */
    public static int bulkUpdateChats(Context context, long uid, ContentValues[] allValues) {
        AppMethodBeat.i(16551);
        int rows;
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateChats error, context is null.");
            AppMethodBeat.o(16551);
            return 0;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateChats error, uid is 0.");
            AppMethodBeat.o(16551);
            return 0;
        } else if (allValues == null || allValues.length <= 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateChats error, values is empty.");
            AppMethodBeat.o(16551);
            return 0;
        } else {
            Uri uri = ChatProvider.getBulkUpdateContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#updateChats error, uri is null.");
                AppMethodBeat.o(16551);
                return 0;
            }
            // The count is returned as is. Callers that need every set applied must compare it
            // with allValues.length themselves.
            rows = context.getContentResolver().bulkInsert(uri, allValues);
            TraceLog.i("imsdk-db", "DatabaseUtils#updateChats rows=" + rows);
            AppMethodBeat.o(16551);
            return rows;
        }
    }

    /**
     * Shared by updateChatType and updateChatExtraData. The chat key is encoded in the URI, so no
     * selection is passed. The method returns true only when the provider reports at least one
     * updated row, so a missing chat yields false without any error being logged.
     */
    private static boolean updateChatValues(Context context, long uid, IMChatKey chatKey, ContentValues values) {
        AppMethodBeat.i(16552);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateChat error, context is null.");
            AppMethodBeat.o(16552);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateChat error, uid is 0.");
            AppMethodBeat.o(16552);
            return false;
        } else if (chatKey == null || chatKey.getChatId() == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateChat error, chatid is 0.");
            AppMethodBeat.o(16552);
            return false;
        } else if (values == null || values.size() <= 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateChat error, values is null or empty.");
            AppMethodBeat.o(16552);
            return false;
        } else {
            // getContentUriWithChat takes the key itself, so this path does not use
            // buildChatKeyCondition and its matching of types 0 and 1.
            Uri uri = ChatProvider.getContentUriWithChat(uid, chatKey);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#updateChat error, uri is null.");
                AppMethodBeat.o(16552);
                return false;
            }
            int update = context.getContentResolver().update(uri, values, null, null);
            TraceLog.i("imsdk-db", "DatabaseUtils#updateChat chats rows=" + update);
            if (update > 0) {
                AppMethodBeat.o(16552);
                return true;
            }
            AppMethodBeat.o(16552);
            return false;
        }
    }

    /**
     * Writes one chatType column for the chat identified by chatKey. Validation and the row-count
     * check are done in updateChatValues.
     */
    public static boolean updateChatType(Context context, long uid, IMChatKey chatKey, int newChatType) {
        AppMethodBeat.i(16553);
        TraceLog.i("imsdk-db", "DatabaseUtils#updateChatType, uid=" + uid + ", chatKey=" + chatKey + ", newChatType=" + newChatType);
        ContentValues values = new ContentValues();
        values.put("chatType", Integer.valueOf(newChatType));
        boolean updateChatValues = updateChatValues(context, uid, chatKey, values);
        AppMethodBeat.o(16553);
        return updateChatValues;
    }

    /**
     * columnName is used as the ContentValues key unchanged, so it must be an existing chats
     * column such as extra_data3. The log line includes the value in full.
     */
    public static boolean updateChatExtraData(Context context, long uid, IMChatKey chatKey, String columnName, String value) {
        AppMethodBeat.i(16554);
        TraceLog.i("imsdk-db", "DatabaseUtils#updateChatExtraData, uid=" + uid + ", chatKey=" + chatKey + ", extraKey=" + columnName + ", extraValue=" + value);
        ContentValues values = new ContentValues();
        values.put(columnName, value);
        boolean updateChatValues = updateChatValues(context, uid, chatKey, values);
        AppMethodBeat.o(16554);
        return updateChatValues;
    }

    /**
     * Sets unread to 0 on every chat row for this uid that is not already 0.
     */
    public static boolean clearAllUnread(Context context, long uid) {
        AppMethodBeat.i(16555);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#clearAllUnread error, context is null.");
            AppMethodBeat.o(16555);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#clearAllUnread error, uid is 0.");
            AppMethodBeat.o(16555);
            return false;
        } else {
            ContentValues values = new ContentValues();
            values.put("unread", Integer.valueOf(0));
            Uri uri = ChatProvider.getContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#clearAllUnread error, uri is null.");
                AppMethodBeat.o(16555);
                return false;
            }
            // Because of the selection, rows already at 0 are not counted. So false means either
            // that nothing was unread or that the update failed, and callers cannot tell which.
            int update = context.getContentResolver().update(uri, values, "unread <> 0", null);
            TraceLog.i("imsdk-db", "DatabaseUtils#clearAllUnread rows=" + update);
            if (update > 0) {
                AppMethodBeat.o(16555);
                return true;
            }
            AppMethodBeat.o(16555);
            return false;
        }
    }

    /**
     * Zeroes unread for the listed chat keys only. Elements of chatKeys must be non-null, because
     * getChatId is called on each one without a check. The method returns true when at least one
     * row changed.
     */
    public static boolean clearUnread(Context context, long uid, List<IMChatKey> chatKeys) {
        AppMethodBeat.i(16556);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#clearUnread error, context is null.");
            AppMethodBeat.o(16556);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#clearUnread error, uid is 0.");
            AppMethodBeat.o(16556);
            return false;
        } else if (chatKeys == null || chatKeys.isEmpty()) {
            TraceLog.e("imsdk-db", "DatabaseUtils#clearUnread error, chatKeys is null or empty.");
            AppMethodBeat.o(16556);
            return false;
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("unread", Integer.valueOf(0));
            StringBuilder acquire = ThreadLocalBuilder.acquire();
            // Each key's condition is wrapped in its own parentheses and the whole OR group is
            // wrapped too, so the trailing AND applies to every key. For keys (5, type 1) and (9,
            // type 2) the result is ((chatId = 5 AND (chatType = 0 OR chatType = 1)) OR (chatId =
            // 9 AND chatType = 2)) AND unread > 0.
            acquire.append("(");
            int size = chatKeys.size();
            for (int i = 0; i < size; i++) {
                IMChatKey chatKey = chatKeys.get(i);
                acquire.append("(");
                acquire.append(buildChatKeyCondition("chats", chatKey.getChatId(), chatKey.getChatType()));
                acquire.append(")");
                if (i != size - 1) {
                    acquire.append(" OR ");
                }
            }
            // Limiting the update to unread > 0 leaves already-cleared rows untouched, so the
            // returned count only includes chats that actually changed.
            acquire.append(") AND ").append("unread").append(" > 0");
            String selection = acquire.toString();
            Uri uri = ChatProvider.getContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#clearUnread error, uri is null.");
                AppMethodBeat.o(16556);
                return false;
            }
            // The selection text is taken from the builder before this call, so the builder is not
            // read again after the provider runs.
            int update = context.getContentResolver().update(uri, contentValues, selection, null);
            TraceLog.i("imsdk-db", "DatabaseUtils#clearUnread rows=" + update);
            if (update > 0) {
                AppMethodBeat.o(16556);
                return true;
            }
            AppMethodBeat.o(16556);
            return false;
        }
    }

    /**
     * Deletes through ChatProvider's delete-all URI with no selection. What is removed is decided
     * by the provider for that URI.
     */
    public static boolean deleteAllChats(Context context, long uid) {
        AppMethodBeat.i(16557);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#deleteAllChats error, context is null.");
            AppMethodBeat.o(16557);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#deleteAllChats error, uid is 0.");
            AppMethodBeat.o(16557);
            return false;
        } else {
            Uri uri = ChatProvider.getDeleteAllContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#deleteAllChats error, uri is null.");
                AppMethodBeat.o(16557);
                return false;
            }
            // The result is true only when the provider reports deleted rows, so an already empty
            // chat list returns false.
            int delete = context.getContentResolver().delete(uri, null, null);
            TraceLog.i("imsdk-db", "DatabaseUtils#deleteAllChats, result=" + (delete > 0));
            if (delete > 0) {
                AppMethodBeat.o(16557);
                return true;
            }
            AppMethodBeat.o(16557);
            return false;
        }
    }

    /**
     * Removes chats by sending one ContentValues per key, holding chatId and chatType, as a
     * bulkInsert to the bulk-delete URI. The provider behind that URI turns these sets into
     * deletions.
     */
    public static boolean deleteChats(Context context, long uid, List<IMChatKey> chatKeys) {
        AppMethodBeat.i(16558);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#deleteChats error, context is null.");
            AppMethodBeat.o(16558);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#deleteChats error, uid is 0.");
            AppMethodBeat.o(16558);
            return false;
        } else if (chatKeys == null || chatKeys.isEmpty()) {
            TraceLog.e("imsdk-db", "DatabaseUtils#deleteChats error, chatKeys is empty.");
            AppMethodBeat.o(16558);
            return false;
        } else {
            // The array is sized to the list, so each key takes exactly one slot and the slots
            // line up with the list order.
            ContentValues[] contentValuesArr = new ContentValues[chatKeys.size()];
            for (int i = 0; i < chatKeys.size(); i++) {
                contentValuesArr[i] = new ContentValues();
                contentValuesArr[i].put("chatId", Long.valueOf(chatKeys.get(i).getChatId()));
                contentValuesArr[i].put("chatType", Byte.valueOf(chatKeys.get(i).getChatType()));
            }
            Uri uri = ChatProvider.getBulkDeleteContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#deleteChats error, uri is null.");
                AppMethodBeat.o(16558);
                return false;
            }
            // bulkInsert is the only resolver call that carries an array of value sets, which is
            // why deletes travel through it here. The returned count is whatever that provider
            // reports.
            int bulkInsert = context.getContentResolver().bulkInsert(uri, contentValuesArr);
            TraceLog.i("imsdk-db", "DatabaseUtils#deleteChats, rows=" + bulkInsert);
            if (bulkInsert > 0) {
                AppMethodBeat.o(16558);
                return true;
            }
            AppMethodBeat.o(16558);
            return false;
        }
    }

    /**
     * Inserts a message and returns its new row id, or 0 on any refusal. On success the id is also
     * written into message.id, so the caller's object changes.
     */
    public static long createMessage(Context context, long uid, BigoMessage message) {
        AppMethodBeat.i(16559);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#createMessage error, context is null.");
            AppMethodBeat.o(16559);
            return 0;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#createMessage error, uid is 0.");
            AppMethodBeat.o(16559);
            return 0;
        } else if (message == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#createMessage error, message is null.");
            AppMethodBeat.o(16559);
            return 0;
        } else if (message.uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#createMessage error, uid is 0.");
            AppMethodBeat.o(16559);
            return 0;
        } else if (message.sendSeq == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#createMessage error, sendSeq is 0.");
            AppMethodBeat.o(16559);
            return 0;
        } else {
            Uri uri = MessageProvider.getContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#createMessage error, uri is null.");
                AppMethodBeat.o(16559);
                return 0;
            }
            // The values come from message.genAllContentValues, so every column the message type
            // writes is inserted in a single call.
            Uri insert = context.getContentResolver().insert(uri, message.genAllContentValues());
            if (insert == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#createMessage error, resultUri is null.");
                AppMethodBeat.o(16559);
                return 0;
            }
            long parseId = ContentUris.parseId(insert);
            // parseId's -1 for a URI with no id segment would be stored and returned as is, since
            // there is no positive check on this path.
            message.id = parseId;
            TraceLog.i("imsdk-db", "DatabaseUtils#createMessage msgId=" + parseId);
            AppMethodBeat.o(16559);
            return parseId;
        }
    }

    /**
     * Builds a map from chat key to the latest message per chat. It returns null for a null
     * context, a zero uid or a null URI, and a possibly partial map when the query throws.
     */
    public static Map<IMChatKey, BigoMessage> queryLastMessages(Context context, long uid) {
        AppMethodBeat.i(16560);
        Cursor cursor = null;
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryAllChatLastMessage error, context is null.");
            AppMethodBeat.o(16560);
            return null;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryAllChatLastMessage error, uid is 0.");
            AppMethodBeat.o(16560);
            return null;
        } else {
            Uri uri = MessageProvider.getAllLastMessageContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#queryAllChatLastMessage error, uri is null.");
                AppMethodBeat.o(16560);
                return null;
            }
            // HashMap has no order. Callers that need the chats in time order must sort the values
            // themselves.
            Map<IMChatKey, BigoMessage> hashMap = new HashMap<>();
            try {
                // One row comes per chat key, its newest (MessageProvider's last-messages query).
                // chat_type 3 is left out.
                cursor = context.getContentResolver().query(uri, null, "chat_type<>3", null, "time");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            BigoMessage parseMessage = parseMessage(cursor);
                            if (parseMessage != null) {
                                // Rows are sorted by ascending time, so if the provider returns
                                // more than one row for a key, the later, newer row replaces the
                                // earlier one in the map.
                                hashMap.put(new IMChatKey(parseMessage.chatId, parseMessage.chatType), parseMessage);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16560);
                return hashMap;
            } catch (Throwable th) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16560);
                throw th;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            AppMethodBeat.o(16560);
            return hashMap;
        }
    }

    /**
     * Same map shape as queryLastMessages, but with the rows restricted by message type and
     * sender, as built in the selection below. Returns null for bad input and a partial map on
     * failure.
     */
    public static Map<IMChatKey, BigoMessage> queryLastMessagesByType(Context context, long uid, int msgType) {
        AppMethodBeat.i(16561);
        Cursor cursor = null;
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryAllChatLastMessage msgType=" + msgType + ", error, context is null.");
            AppMethodBeat.o(16561);
            return null;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryAllChatLastMessage msgType=" + msgType + ", error, uid is 0.");
            AppMethodBeat.o(16561);
            return null;
        } else {
            Uri uri = MessageProvider.getAllLastMessageContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#queryAllChatLastMessage msgType=" + msgType + ", error, uri is null.");
                AppMethodBeat.o(16561);
                return null;
            }
            // For msgType 10 and uid 123 the selection becomes msg_type=10 AND uid<>123. Both
            // values are numbers, so they are concatenated without quoting.
            Map<IMChatKey, BigoMessage> hashMap = new HashMap<>();
            try {
                // Only messages of the given msg_type whose uid differs from the user's own uid
                // are kept, the newest per key.
                cursor = context.getContentResolver().query(uri, null, "msg_type=" + msgType + " AND uid<>" + uid, null, "time");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            BigoMessage parseMessage = parseMessage(cursor);
                            if (parseMessage != null) {
                                hashMap.put(new IMChatKey(parseMessage.chatId, parseMessage.chatType), parseMessage);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16561);
                return hashMap;
            } catch (Throwable th) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16561);
                throw th;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            AppMethodBeat.o(16561);
            return hashMap;
        }
    }

    /**
     * Loads one page of a chat's history older than a reference message and returns it oldest
     * first. The result is never null; a rejected input gives an empty list. expectedCount is a
     * byte, so a page holds at most 127 rows, and zero or a negative count is refused.
     */
    public static List<BigoMessage> queryHistoryMessages(Context context, long uid, IMChatKey chatKey, long refTime, long refMsgId, byte expectedCount) {
        AppMethodBeat.i(16562);
        // Created up front so that every early return and every failure path hands back the same
        // non-null list.
        List<BigoMessage> arrayList = new ArrayList<>();
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryHistoryMessages error, context is null.");
            AppMethodBeat.o(16562);
            return arrayList;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryHistoryMessages error, uid is 0.");
            AppMethodBeat.o(16562);
            return arrayList;
        } else if (chatKey == null || chatKey.getChatId() == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryHistoryMessages error, chatId is 0.");
            AppMethodBeat.o(16562);
            return arrayList;
        } else if (expectedCount <= (byte) 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryHistoryMessages error, count is " + expectedCount);
            AppMethodBeat.o(16562);
            return arrayList;
        } else {
            Uri uri = MessageProvider.getContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#queryHistoryMessages error, uri is null.");
                AppMethodBeat.o(16562);
                return arrayList;
            }
            Cursor cursor = null;
            try {
                StringBuilder stringBuilder = new StringBuilder();
                // Newest first, with _id breaking ties between equal times, so LIMIT takes the
                // rows closest to the reference point. When refTime or refMsgId is not positive,
                // no bound is added and the newest page is returned. With refTime 1000 and
                // refMsgId 50, a message at time 1000 with _id 49 qualifies, and one at time 1000
                // with _id 51 does not.
                String sortOrder = "time DESC,_id DESC LIMIT " + expectedCount;
                // Page before the reference message: same time with smaller id, or strictly older.
                if (refTime > 0 && refMsgId > 0) {
                    stringBuilder.append("CASE WHEN ").append("time").append(" = ").append(refTime).append(" THEN (").append("time").append(" = ").append(refTime).append(" AND ").append("_id").append(" < ").append(refMsgId).append(") ELSE ").append("time").append(" < ").append(refTime).append(" END").append(" AND ");
                }
                // The chat-key condition uses the messages column names. Rows of msg_type 10 are
                // excluded, which is the type queryReadStatus reads as read receipts.
                stringBuilder.append(buildChatKeyCondition("messages", chatKey.getChatId(), chatKey.getChatType())).append(" AND ").append("msg_type").append(" <> 10");
                cursor = context.getContentResolver().query(uri, null, stringBuilder.toString(), null, sortOrder);
                if (cursor != null) {
                    // Reading from the last row back to the first reverses the DESC order. Rows at
                    // times 900, 800 and 700 are added as 700, 800 and 900.
                    if (cursor.moveToLast()) {
                        do {
                            BigoMessage parseMessage = parseMessage(cursor);
                            if (parseMessage != null) {
                                arrayList.add(parseMessage);
                            }
                        } while (cursor.moveToPrevious());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16562);
                return arrayList;
            } catch (Throwable th) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16562);
                throw th;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            AppMethodBeat.o(16562);
            return arrayList;
        }
    }

    /**
     * Finds which of the user's own unread sent messages now have a read-receipt row. It sets
     * readStatus to 1 on those objects in the passed list and returns them. Nothing is written to
     * the database. The result is empty when no candidate or no receipt is found.
     */
    public static List<BigoMessage> queryReadStatus(Context context, long uid, List<BigoMessage> messages) {
        AppMethodBeat.i(16563);
        List<BigoMessage> arrayList = new ArrayList<>();
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryMsgReadStatus error, context is null.");
            AppMethodBeat.o(16563);
            return arrayList;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryMsgReadStatus error, uid is 0.");
            AppMethodBeat.o(16563);
            return arrayList;
        } else if (messages == null || messages.isEmpty()) {
            TraceLog.e("imsdk-db", "DatabaseUtils#queryMsgReadStatus error, messages is empty.");
            AppMethodBeat.o(16563);
            return arrayList;
        } else {
            Uri uri = MessageProvider.getContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#queryMsgReadStatus error, uri is null.");
                AppMethodBeat.o(16563);
                return arrayList;
            }
            List<BigoMessage> pendingMessages = new ArrayList<>();
            StringBuilder conditionBuilder = new StringBuilder();
            for (BigoMessage bigoMessage : messages) {
                // Only messages the user sent (uid equals the method's uid) that are not already
                // marked read become candidates. If none qualify, the method returns before any
                // query.
                if (bigoMessage.uid == uid && bigoMessage.readStatus != (byte) 1) {
                    pendingMessages.add(bigoMessage);
                    if (conditionBuilder.length() > 0) {
                        conditionBuilder.append(" OR ");
                    }
                    // The LIKE pattern matches any row in that chat whose content contains the
                    // sendSeq digits. For example, sendSeq 12 also matches content holding 312, so
                    // the exact match is made in Java further down.
                    conditionBuilder.append("(").append("chat_id").append(" = ").append(bigoMessage.chatId).append(" AND ").append("content").append(" LIKE ").append("'%").append(bigoMessage.sendSeq).append("%')");
                }
            }
            if (pendingMessages.isEmpty()) {
                AppMethodBeat.o(16563);
                return arrayList;
            }
            // Built but not used as the selection; read receipts are filtered by msgType below.
            ThreadLocalBuilder.acquire().append("(").append(conditionBuilder).append(") AND ").append("msg_type").append(" = 10");
            String selection = conditionBuilder.toString();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, selection, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            BigoMessage parseMessage = parseMessage(cursor);
                            // Only rows of msg_type 10 are treated as receipts. Each is copied
                            // into a BigoReadMessage so that getReadMessageSendSeq can read the
                            // sequence it acknowledges.
                            if (parseMessage != null && parseMessage.msgType == (byte) 10) {
                                BigoReadMessage bigoReadMessage = new BigoReadMessage();
                                bigoReadMessage.copyFrom(parseMessage);
                                for (BigoMessage pendingMessage : pendingMessages) {
                                    // The exact sendSeq comparison discards the extra LIKE
                                    // matches. If two receipt rows name the same sendSeq, the same
                                    // message object is added to the result twice.
                                    if (pendingMessage.sendSeq == bigoReadMessage.getReadMessageSendSeq()) {
                                        pendingMessage.readStatus = (byte) 1;
                                        arrayList.add(pendingMessage);
                                    }
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16563);
                return arrayList;
            } catch (Throwable th) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                AppMethodBeat.o(16563);
                throw th;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            AppMethodBeat.o(16563);
            return arrayList;
        }
    }

    /**
     * Rewrites each message in full with one bulkInsert. It returns true only when the provider's
     * count equals the number of messages sent. Set iteration order decides the array order.
     */
    public static boolean updateMessages(Context context, long uid, Set<BigoMessage> messages) {
        AppMethodBeat.i(16564);
        int length;
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateMessages error, context is null.");
            AppMethodBeat.o(16564);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateMessages error, uid is 0.");
            AppMethodBeat.o(16564);
            return false;
        } else if (messages == null || messages.isEmpty()) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateMessages error, messages is empty.");
            AppMethodBeat.o(16564);
            return false;
        } else {
            Uri uri = MessageProvider.getContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#updateMessages error, uri is null.");
                AppMethodBeat.o(16564);
                return false;
            }
            ContentValues[] contentValuesArr = new ContentValues[messages.size()];
            length = 0;
            for (BigoMessage bigoMessage : messages) {
                ContentValues genAllContentValues = bigoMessage.genAllContentValues();
                // The row id is added because genAllContentValues is not relied on to carry it,
                // and the provider needs it to target the existing row.
                genAllContentValues.put("_id", Long.valueOf(bigoMessage.id));
                // A marker entry the message provider reads with the values; it is not a table
                // column.
                genAllContentValues.put("__sql_insert_or_replace__", Boolean.valueOf(true));
                contentValuesArr[length] = genAllContentValues;
                length++;
            }
            int bulkInsert = context.getContentResolver().bulkInsert(uri, contentValuesArr);
            TraceLog.i("imsdk-db", "DatabaseUtils#updateMessages rows=" + bulkInsert);
            // Success requires every value set to be counted. A provider count of 2 for 3 messages
            // returns false, even though some rows may have changed.
            if (bulkInsert == contentValuesArr.length) {
                AppMethodBeat.o(16564);
                return true;
            }
            AppMethodBeat.o(16564);
            return false;
        }
    }

    /**
     * Updates one message row addressed by msgId in the URI, with no selection. A msgId of zero or
     * below is refused. The method returns true when at least one row changed, and the log line
     * includes all the values.
     */
    public static boolean updateMessage(Context context, long uid, long msgId, ContentValues values) {
        AppMethodBeat.i(16565);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateMessage error, context is null.");
            AppMethodBeat.o(16565);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateMessage error, uid is 0.");
            AppMethodBeat.o(16565);
            return false;
        } else if (msgId <= 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateMessage error, msgId is " + msgId);
            AppMethodBeat.o(16565);
            return false;
        } else if (values == null || values.size() <= 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateMessage error, values is empty.");
            AppMethodBeat.o(16565);
            return false;
        } else {
            // Because the id is in the path, the caller's values must not rely on a selection to
            // narrow the update.
            Uri uri = MessageProvider.getContentUriWithMsgId(uid, msgId);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#updateMessage error, uri is null.");
                AppMethodBeat.o(16565);
                return false;
            }
            int update = context.getContentResolver().update(uri, values, null, null);
            TraceLog.i("imsdk-db", "DatabaseUtils#updateMessage rows=" + update + ", values:{" + values + "}");
            if (update > 0) {
                AppMethodBeat.o(16565);
                return true;
            }
            AppMethodBeat.o(16565);
            return false;
        }
    }

    /**
     * Sets the status column on every listed message id in one update call. The result is true
     * only when the updated row count is at least the list size.
     */
    public static boolean updateMessageStatus(Context context, long uid, List<Long> msgIds, byte status) {
        AppMethodBeat.i(16566);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateMessageStatus error, context is null.");
            AppMethodBeat.o(16566);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateMessageStatus error, uid is 0.");
            AppMethodBeat.o(16566);
            return false;
        } else if (msgIds == null || msgIds.isEmpty()) {
            TraceLog.e("imsdk-db", "DatabaseUtils#updateMessageStatus error, msgIds is null or empty.");
            AppMethodBeat.o(16566);
            return false;
        } else {
            Uri uri = MessageProvider.getContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#updateMessageStatus error, uri is null.");
                AppMethodBeat.o(16566);
                return false;
            }
            TraceLog.i("imsdk-db", "DatabaseUtils#updateMessageStatus size=" + msgIds.size() + ", status=" + status);
            StringBuilder stringBuilder = new StringBuilder();
            // Ids are joined with commas. A null element is appended as the text null, because
            // StringBuilder.append(Object) writes that for null.
            for (Long l : msgIds) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(l);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", Byte.valueOf(status));
            // For ids 3, 7 and 9 the selection is _id IN (3,7,9).
            String selection = "_id IN (" + stringBuilder.toString() + ")";
            int update = context.getContentResolver().update(uri, contentValues, selection, null);
            TraceLog.i("imsdk-db", "DatabaseUtils, updateMessageStatus rows=" + update);
            // Duplicate ids make this fail. For [3, 3], one row is updated against a size of 2, so
            // the method returns false even though the row changed.
            if (update >= msgIds.size()) {
                AppMethodBeat.o(16566);
                return true;
            }
            AppMethodBeat.o(16566);
            return false;
        }
    }

    /**
     * Deletes every message for the uid through the delete-all URI, then resets all unread counts.
     * The return value reflects only the delete.
     */
    public static boolean deleteAllMessages(Context context, long uid) {
        AppMethodBeat.i(16567);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#deleteAllMessages error, context is null.");
            AppMethodBeat.o(16567);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#deleteAllMessages error, uid is 0.");
            AppMethodBeat.o(16567);
            return false;
        } else {
            Uri uri = MessageProvider.getDeleteAllContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#deleteAllMessages error, uri is null.");
                AppMethodBeat.o(16567);
                return false;
            }
            int delete = context.getContentResolver().delete(uri, null, null);
            TraceLog.i("imsdk-db", "DatabaseUtils#deleteAllMessages, result=" + (delete > 0));
            // Runs whether or not any rows were deleted, so unread counts are cleared even when
            // there were no messages. Its own result is ignored.
            clearAllUnread(context, uid);
            if (delete > 0) {
                AppMethodBeat.o(16567);
                return true;
            }
            AppMethodBeat.o(16567);
            return false;
        }
    }

    /**
     * Deletes all messages of the listed chats with one OR-joined selection, then clears those
     * chats' unread counts. It returns true when at least one message was deleted, whatever
     * clearUnread reports.
     */
    public static boolean deleteChatMessages(Context context, long uid, List<IMChatKey> chatKeys) {
        AppMethodBeat.i(16568);
        if (context == null) {
            TraceLog.e("imsdk-db", "DatabaseUtils#deleteChatMessages error, context is null.");
            AppMethodBeat.o(16568);
            return false;
        } else if (uid == 0) {
            TraceLog.e("imsdk-db", "DatabaseUtils#deleteMessages error, uid is 0.");
            AppMethodBeat.o(16568);
            return false;
        } else if (chatKeys == null || chatKeys.isEmpty()) {
            TraceLog.e("imsdk-db", "DatabaseUtils#deleteMessages error, chatKeys is empty.");
            AppMethodBeat.o(16568);
            return false;
        } else {
            Uri uri = MessageProvider.getContentUri(uid);
            if (uri == null) {
                TraceLog.e("imsdk-db", "DatabaseUtils#deleteMessages error, uri is null.");
                AppMethodBeat.o(16568);
                return false;
            }
            StringBuilder stringBuilder = new StringBuilder();
            int size = chatKeys.size();
            // Each key becomes a parenthesised chat-key condition on the messages columns, joined
            // by OR. No outer group is needed because nothing else is ANDed to it.
            for (int i = 0; i < size; i++) {
                IMChatKey chatKey = chatKeys.get(i);
                stringBuilder.append("(");
                stringBuilder.append(buildChatKeyCondition("messages", chatKey.getChatId(), chatKey.getChatType()));
                stringBuilder.append(")");
                if (i != size - 1) {
                    stringBuilder.append(" OR ");
                }
            }
            String selection = stringBuilder.toString();
            int delete = context.getContentResolver().delete(uri, selection, null);
            TraceLog.i("imsdk-db", "DatabaseUtils#deleteChatMessages, rows=" + delete);
            // Runs after the delete, even when nothing was deleted. The copy hands clearUnread its
            // own list, and clearUnread still requires a non-empty list with non-null keys.
            clearUnread(context, uid, new ArrayList<>(chatKeys));
            if (delete > 0) {
                AppMethodBeat.o(16568);
                return true;
            }
            AppMethodBeat.o(16568);
            return false;
        }
    }

    /**
     * Returns a new builder holding a chat-key condition in the column names of the given table.
     * For ("messages", 42, 2) it gives chat_id = 42 AND chat_type = 2. For type 1 it gives chat_id
     * = 42 AND (chat_type = 0 OR chat_type = 1), and the parentheses keep the OR intact when a
     * caller appends AND.
     */
    public static StringBuilder buildChatKeyCondition(String tableName, long chatId, byte chatType) {
        AppMethodBeat.i(16569);
        StringBuilder stringBuilder = new StringBuilder();
        String chatIdColumn;
        String chatTypeColumn;
        switch (tableName) {
            case "chats":
                chatIdColumn = "chatId";
                chatTypeColumn = "chatType";
                break;
            case "messages":
                chatIdColumn = "chat_id";
                chatTypeColumn = "chat_type";
                break;
            // An unknown table name is logged but not rejected. The chats column names are used,
            // so the condition is still built.
            default:
                TraceLog.e("imsdk-db", "DatabaseUtils#getChatKeySql: unknown table name = " + tableName);
                chatIdColumn = "chatId";
                chatTypeColumn = "chatType";
                break;
        }
        // chatId is a long appended as a number, so no quoting or escaping is involved.
        stringBuilder.append(chatIdColumn).append(" = ").append(chatId).append(" AND ");
        // Chat types 0 and 1 are matched together.
        if (chatType == (byte) 0 || chatType == (byte) 1) {
            stringBuilder.append("(").append(chatTypeColumn).append(" = 0").append(" OR ").append(chatTypeColumn).append(" = 1").append(")");
        } else {
            stringBuilder.append(chatTypeColumn).append(" = ").append(chatType);
        }
        AppMethodBeat.o(16569);
        // A fresh StringBuilder is returned on each call, so callers may append to it or call
        // toString without affecting other callers.
        return stringBuilder;
    }
}
