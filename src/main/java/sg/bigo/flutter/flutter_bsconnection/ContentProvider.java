/*
 * Answers getType lookups for tasks registered in TaskManager; it has no real query, insert,
 * delete or update behavior, and those return null or 0. A URI whose path is task/<id> resolves to
 * a JSON string with that task's response URI and response actions. Any other path, an unknown id
 * or any error yields an empty string.
 */
package sg.bigo.flutter.flutter_bsconnection;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.bigo.common.AppContext;

public class ContentProvider extends android.content.ContentProvider {

    /**
     * The authority is a fixed prefix plus the running app's package name, so it differs per host
     * app; the application context must be available when this is called.
     */
    public static String authorities() {
        return String.format("sg.bigo.flutter.flutter_bsconnection.%s", AppContext.getApplicationContext().getPackageName());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        String res = "";

        try {
            List<String> paths = uri.getPathSegments();

            // Only paths with at least two segments that start with task are handled, e.g.
            // /task/12; any further segments are ignored.
            if(paths.size() < 2 || !paths.get(0).equals("task")) {
                return res;
            }

            // Integer.decode also accepts forms such as 0x0C; a non-numeric id throws
            // NumberFormatException, which the catch below turns into an empty result.
            int taskId = Integer.decode(paths.get(1));
            TaskEntity taskEntity = TaskManager.shared.taskWithID(taskId);

            if (taskEntity == null) {
                return res;
            }

            // Example: a task with resURI 123 yields {"uri":123,"actions":[...]}, where the array
            // holds the task's response action maps.
            JSONObject mimeTypeObj = new JSONObject();
            mimeTypeObj.put("uri", taskEntity.resURI);
            mimeTypeObj.put("actions", new JSONArray(taskEntity.resActions));
            res = mimeTypeObj.toString();

        } catch (Exception e) {
            // Any failure is logged, and res keeps whatever it held before the throw, which is the
            // empty string because res is only assigned at the end.
            e.printStackTrace();
        }

        return res;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
