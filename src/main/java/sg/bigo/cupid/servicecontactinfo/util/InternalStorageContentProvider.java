/*
 * Exposes a single file, temp.jpg in the app's files directory, through a content URI, so another
 * component can open it by URI for reading or writing. openFile ignores the URI path and lets the
 * mode decide access; each other provider operation returns an empty answer.
 */
package sg.bigo.cupid.servicecontactinfo.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Without external storage, the camera writes its photo through this provider into the app's own
 * "temp.jpg", the file the avatar chooser reads.
 */
public final class InternalStorageContentProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://sg.bigo.cupid.servicecontactinfo.internal/temp.jpg");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Whatever Uri is passed, the same file is opened; with mode "w" it is created if missing
        // and truncated, so a new photo replaces the last one.
        File file = new File(getContext().getFilesDir(), "temp.jpg");
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
