/*
 * Starts the system camera or gallery so the user can choose a photo, then starts
 * ClipImageActivity to crop it. Each launch goes through the caller's startActivityForResult, so
 * results come back to that activity under request codes 3344 (camera), 3345 (gallery) and 4400
 * (crop). openPhotoPicker checks the network before anything else, then storage, camera or gallery
 * availability, and shows a toast on the failures it reports. Every return path calls
 * AppMethodBeat.o with the same id passed to AppMethodBeat.i on entry.
 */
package sg.bigo.cupid.servicecontactinfo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

import sg.bigo.common.AppContext;
import sg.bigo.common.DeviceInfo;
import sg.bigo.common.ToastUtils;
import sg.bigo.cupid.servicecontactinfo.R;
import sg.bigo.cupid.servicecontactinfo.clipimage.ClipImageActivity;
import sg.bigo.cupid.util.ExternalStorageUtil;
import sg.bigo.cupid.util.NetworkCheckUtil;
import sg.bigo.file.FileUtils;
import sg.bigo.log.TraceLog;

public final class SelectPhotoHelper {
    // type 2 takes a photo with the camera, type 1 picks one from the album
    public static void openPhotoPicker(Activity activity, File file, int type) {
        AppMethodBeat.i(44960);
        // If the network check fails, nothing is launched. A type other than 1 or 2 also falls
        // through to the end without doing anything.
        if (!NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) {
            AppMethodBeat.o(44960);
        } else if (type == 2) {
            if (ExternalStorageUtil.isMounted()) {
                if (activity == null) {
                    AppMethodBeat.o(44960);
                    return;
                } else if (DeviceInfo.isCameraAvailable()) {
                    try {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // The camera writes its image to the given file's uri when external
                        // storage reports mounted, and to
                        // InternalStorageContentProvider.CONTENT_URI otherwise, so the caller must
                        // read the picture from that location.
                        intent.putExtra("output", "mounted".equals(Environment.getExternalStorageState()) ? FileUtils.getFileUri(AppContext.getApplicationContext(), file) : InternalStorageContentProvider.CONTENT_URI);
                        intent.putExtra("return-data", true);
                        activity.startActivityForResult(intent, 3344);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        AppMethodBeat.o(44960);
                        return;
                    }
                } else {
                    // With no camera available, only a toast is shown and the method goes on to
                    // its common exit.
                    ToastUtils.show(R.string.contactinfo_cannot_open_camera, 0);
                }
            } else {
                ToastUtils.show(R.string.contactinfo_no_sdcard_to_take_photo, 0);
                AppMethodBeat.o(44960);
                return;
            }
        } else if (type == 1) {
            if (activity == null) {
                AppMethodBeat.o(44960);
                return;
            }
            Intent intent = new Intent("android.intent.action.PICK");
            // Any exception from starting the picker, not only ActivityNotFoundException, is
            // caught here, logged and turned into a toast.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            try {
                activity.startActivityForResult(intent, 3345);
            } catch (Exception e) {
                TraceLog.e("SelectPhotoHelper", "selectPhotoFromAlbum failed", e);
                ToastUtils.show(R.string.contactinfo_profile_cannot_open_gallery, 0);
            }
        }
        AppMethodBeat.o(44960);
    }

    /**
     * Only activity is checked for null; file is dereferenced for its path, so it must be
     * non-null. The intent is built with the application context but started from activity, so the
     * crop result returns to activity under code 4400.
     */
    public static void startClipImage(Activity activity, File file) {
        AppMethodBeat.i(44961);
        if (activity == null) {
            AppMethodBeat.o(44961);
            return;
        }
        Context applicationContext = AppContext.getApplicationContext();
        Intent intent = new Intent(applicationContext, ClipImageActivity.class);
        intent.putExtra("image_path", file.getPath());
        intent.putExtra("activity_start_by_live_cover", false);
        try {
            activity.startActivityForResult(intent, 4400);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(44961);
    }
}
