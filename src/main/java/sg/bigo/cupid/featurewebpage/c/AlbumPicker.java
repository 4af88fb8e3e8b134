/*
 * Opens the system gallery from the app's current activity to pick either an image or a video,
 * chosen by acceptType. openChooser compares acceptType with the two MIME wildcards and calls the
 * matching static picker. Each picker builds a PICK intent against the matching MediaStore
 * external content URI and starts it for a result. Image picks use request code 101 and video
 * picks use 102. The chosen item is delivered to that activity's onActivityResult, not to this
 * class.
 */
package sg.bigo.cupid.featurewebpage.c;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.smtt.sdk.ValueCallback;

import sg.bigo.common.AppContext;
import sg.bigo.log.TraceLog;

public class AlbumPicker {
    private static final String EXTERNAL_IMAGE_CONTENT_TYPE = "image/*";
    private static final String EXTERNAL_VIDEO_CONTENT_TYPE = "video/*";
    public String acceptType;
    public ValueCallback uploadCallback;
    public ValueCallback<Uri[]> uploadCallbackArray;
    private static final String TAG;

    static {
        AppMethodBeat.i(41429);
        TAG = AlbumPicker.class.getSimpleName();
        AppMethodBeat.o(41429);
    }

    public void openChooser() {
        AppMethodBeat.i(41426);
        if (EXTERNAL_IMAGE_CONTENT_TYPE.equals(this.acceptType)) {
            pickImage();
            AppMethodBeat.o(41426);
            return;
        }
        if (EXTERNAL_VIDEO_CONTENT_TYPE.equals(this.acceptType)) {
            pickVideo();
        }
        AppMethodBeat.o(41426);
    }

    private static void pickImage() {
        AppMethodBeat.i(41427);
        // With no foreground activity there is nothing to start the intent from, so the method
        // returns without opening a picker.
        if (AppContext.getCurrentActivity() == null) {
            AppMethodBeat.o(41427);
            return;
        }
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setFlags(536870912);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, EXTERNAL_IMAGE_CONTENT_TYPE);
        try {
            // Whoever handles the activity result must use request code 101 to tell image picks
            // apart from video picks.
            AppContext.getCurrentActivity().startActivityForResult(intent, 101);
        } catch (Exception e) {
            // Any failure to start the intent, such as no app handling PICK for this type, is
            // logged and swallowed, so the caller never sees it.
            TraceLog.e(TAG, "selectPhotoFromAlbum failed", e);
            AppMethodBeat.o(41427);
            return;
        }
        AppMethodBeat.o(41427);
    }

    private static void pickVideo() {
        AppMethodBeat.i(41428);
        if (AppContext.getCurrentActivity() == null) {
            AppMethodBeat.o(41428);
            return;
        }
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setFlags(536870912);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, EXTERNAL_VIDEO_CONTENT_TYPE);
        try {
            // Request code 102 marks a video pick for the activity-result handler.
            AppContext.getCurrentActivity().startActivityForResult(intent, 102);
        } catch (Exception e) {
            TraceLog.e(TAG, "selectPhotoFromAlbum failed", e);
            AppMethodBeat.o(41428);
            return;
        }
        AppMethodBeat.o(41428);
    }
}
