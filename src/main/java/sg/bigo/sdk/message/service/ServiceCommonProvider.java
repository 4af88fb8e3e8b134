/*
 * Content provider that answers cross-process lookups keyed by an integer type carried in the URI.
 * buildTypeUri builds such URIs under a lazily derived authority. query reads the matching value
 * from the DefaultServiceMessageManager singleton into a one-row cursor. bulkInsert with type 8
 * hands the ContentValues to a FunnelMarkTask on the shared other-handler thread. Insert, delete
 * and update change nothing.
 */
package sg.bigo.sdk.message.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppInfo;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.database.content.UriUtils;
import sg.bigo.sdk.message.database2.HandlerThreads;
import sg.bigo.sdk.message.funnel.FunnelMarkTask;
import sg.bigo.sdk.message.funnel.FunnelStatHelper;

public class ServiceCommonProvider extends ContentProvider {
    /**
     * Stays empty until the first buildTypeUri call fills it from the package name; an empty value
     * is what triggers that build.
     */
    private static String authority = "";

    public static Uri buildTypeUri(int type) {
        AppMethodBeat.i(16463);
        String currentAuthority = authority;
        if (TextUtils.isEmpty(currentAuthority)) {
            String packageName = AppInfo.getPackageName();
            StringBuilder sb = new StringBuilder();
            sb.append(packageName);
            sb.append(".content.provider.service");
            authority = sb.toString();
            currentAuthority = authority;
        }
        // Returns null when UriUtils yields no builder, so callers must handle a null Uri.
        Uri.Builder builder = UriUtils.createBuilder("content", currentAuthority, "type_key", type);
        if (builder != null) {
            Uri uri = builder.build();
            AppMethodBeat.o(16463);
            return uri;
        }
        AppMethodBeat.o(16463);
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Returns the given Uri without storing anything; delete and update likewise report zero
        // rows.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        AppMethodBeat.i(16464);
        String[] columns;
        Object[] row;
        long type = UriUtils.getPathParameter(uri, "type_key");
        String[] emptyColumns = new String[0];
        // Without a manager instance, every type falls through to the empty-columns path and query
        // returns null.
        if (DefaultServiceMessageManager.getInstance() != null) {
            // 1: uid, 2: send time, 3: send sequence, 4: stranger message flag
            if (type == 1) {
                columns = new String[]{"key_uid"};
                // The mask keeps only the low 32 bits as a non-negative long, so a uid of -1 is
                // reported as 4294967295.
                row = new Object[]{DefaultServiceMessageManager.getInstance().getUid() & 4294967295L};
            } else if (type == 2) {
                columns = new String[]{"send_time"};
                row = new Object[]{DefaultServiceMessageManager.getInstance().msgSender.getServerTime()};
            } else if (type == 3) {
                columns = new String[]{"send_seq"};
                // Each type-3 query makes its own allocateSendSeq call; the value is not cached
                // here.
                row = new Object[]{DefaultServiceMessageManager.getInstance().sequenceAllocator.allocateSendSeq()};
            } else if (type == 4) {
                columns = new String[]{"send_stranger_msg_flag"};
                // 1 means stranger messages are allowed (the sender was built with them enabled), 0 blocked.
                row = new Object[]{DefaultServiceMessageManager.getInstance().autoResend ? 1L : 0L};
            } else {
                columns = emptyColumns;
                row = null;
            }
        } else {
            columns = emptyColumns;
            row = null;
        }
        // An unknown type or a missing manager yields null rather than an empty cursor; known
        // types give exactly one row with one column.
        MatrixCursor matrixCursor = columns.length > 0 ? new MatrixCursor(columns) : null;
        if (matrixCursor != null) {
            matrixCursor.addRow(row);
        }
        AppMethodBeat.o(16464);
        return matrixCursor;
    }

    @Override
    public String getType(Uri uri) {
        AppMethodBeat.i(16465);
        // Returns the type number as a decimal string, for example "8", rather than a MIME type.
        String typeValue = String.valueOf(UriUtils.getPathParameter(uri, "type_key"));
        AppMethodBeat.o(16465);
        return typeValue;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        AppMethodBeat.i(16466);
        long type = UriUtils.getPathParameter(uri, "type_key");
        // Only type 8 is handled; any other type returns -1 without reading the values.
        if (type != 8) {
            AppMethodBeat.o(16466);
            return -1;
        } else if (valuesArray == null) {
            TraceLog.e("imsdk-db", "ServiceCommonProvider update error! values is null, op=" + type);
            AppMethodBeat.o(16466);
            return 0;
        } else {
            Log.i("imsdk-db", "ServiceCommonProvider mark funnel stat.");
            FunnelStatHelper instance = FunnelStatHelper.getInstance();
            if (!(valuesArray == null || valuesArray.length == 0)) {
                // The task runs later on the other-handler thread, so the returned count only
                // means the values were queued; an empty array posts nothing and returns 0.
                HandlerThreads.getOtherHandler().post(new FunnelMarkTask(instance, valuesArray));
            }
            int length = valuesArray.length;
            AppMethodBeat.o(16466);
            return length;
        }
    }
}
