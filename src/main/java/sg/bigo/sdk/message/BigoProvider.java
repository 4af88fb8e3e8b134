/*
 * ContentProvider used only to start up and configure the SDK. onCreate initialises ChatManager
 * with the provider context, which is what makes BigoMessageSdk.isSdkReady true. An update whose
 * type path parameter is 1 and that carries a "uid" value passes that uid to ChatManager. Insert,
 * delete, query and getType do nothing and return null or 0.
 */
package sg.bigo.sdk.message;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppInfo;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database.content.UriUtils;

public class BigoProvider extends ContentProvider {
    private static String authority;

    /**
     * The authority is built once from the package name and then cached in a static field. The URI
     * carries initType as its type parameter, and this returns null if UriUtils cannot create a
     * builder.
     */
    public static Uri getContentUri(int initType) {
        AppMethodBeat.i(15814);
        if (TextUtils.isEmpty(authority)) {
            authority = AppInfo.getPackageName() + ".content.provider.initializer";
        }
        Uri.Builder builder = UriUtils.createBuilder("content", authority, "type", initType);
        if (builder != null) {
            Uri build = builder.build();
            AppMethodBeat.o(15814);
            return build;
        }
        AppMethodBeat.o(15814);
        return null;
    }

    public boolean onCreate() {
        AppMethodBeat.i(15815);
        ChatManager.init(getContext());
        AppMethodBeat.o(15815);
        return true;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        AppMethodBeat.i(15816);
        // Returns 1 only when the uid was applied; any other type, null values or a missing "uid"
        // key returns 0.
        if (UriUtils.getPathParameter(uri, "type") == 1 && values != null && values.containsKey("uid")) {
            long uid = values.getAsLong("uid").longValue();
            ChatManager.getInstance().setUid(uid);
            AppMethodBeat.o(15816);
            return 1;
        }
        AppMethodBeat.o(15816);
        return 0;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }
}
