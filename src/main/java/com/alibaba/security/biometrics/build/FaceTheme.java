/*
 * Resolves named theme images and text colors for the face screens, through a shared instance that
 * needs a Context from withContext before any lookup. loadViewImage tries four sources in order: a
 * PNG under facetheme/ in assets, a bundled drawable chosen by getResourceId, a PNG in the theme's
 * own asset folder, and last an entry in the theme's file list. That entry is read from, or
 * downloaded into, a per-theme folder under the app's files directory. Colors come from
 * facetheme/theme.json, which getThemeJson parses once and caches. Image loading and color lookups
 * catch and print their errors rather than throwing.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.security.biometrics.face.auth.Setting;
import com.alibaba.security.biometrics.face.auth.util.FileUtil;
import com.alibaba.security.biometrics.facelivenesssdk.R;
import com.alibaba.security.biometrics.util.LogUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceTheme {
    private static FaceTheme instance = null;
    public static String colorErrorText = "color_error_text";
    public static String colorButtonText = "color_button_text";
    public static String colorPromptText = "color_prompt_text";
    public static String colorTipText = "color_tip_text";
    public static String colorNavText = "color_nav_text";
    public static String colorOrange = "orange";
    public static String colorBlue = "blue";

    /**
     * Image names used by loadViewImage. They serve as PNG base names in the asset folders and as
     * entry names in the theme's file list, and getResourceId maps some of them to bundled
     * drawables.
     */
    public static String faceCircleInnerBg = "face_circle_inner_bg";
    public static String faceCircleInnerDetected = "face_circle_inner_detected";
    public static String faceCircleOuterBg = "face_circle_outer_bg";
    public static String faceCircleOuterDetected = "face_circle_outer_detected";
    public static String faceCircleInnerProcessing = "face_circle_inner_processing";
    public static String faceGuideBg = "face_guide_bg";
    public static String faceNavButton = "face_nav_button";
    public static String faceStartCircleHalf = "face_start_circle_half";
    public static String faceStartCircleInner = "face_start_circle_inner";
    public static String faceStartCircleRadius = "face_start_circle_radius";
    public static String faceStartIcon = "face_start_icon";
    public static String faceTopBack = "face_top_back";
    public static String faceTopSoundOff = "face_top_sound_off";
    public static String faceTopSoundOn = "face_top_sound_on";
    public static String faceWarningBg = "face_warning_bg";
    public static String faceActionMaskCenter = "face_action_mask_center";
    public static String faceActionMask = "face_action_mask";
    public static String faceCircleInnerFail = "face_circle_inner_fail";
    public static String faceCircleInnerOk = "face_circle_inner_ok";
    public static String faceResultIconFailBg = "face_result_icon_fail_bg";
    public static String faceResultIconOkBg = "face_result_icon_ok_bg";
    public static String faceResultIconFail = "face_result_icon_fail";
    public static String faceResultIconOk = "face_result_icon_ok";
    public static String faceWaiting = "face_waiting";

    protected Context context;
    protected String themeName;
    /**
     * Only getThemeJson fills this field. setViewTextColorFromTheme reads the field directly, so
     * colors are applied only after getThemeJson has loaded it.
     */
    protected JSONObject themeJson;
    protected JSONObject themeFiles;

    public static FaceTheme getInstance() {
        AppMethodBeat.i(1949);
        if (instance == null) {
            instance = new FaceTheme();
        }
        FaceTheme faceTheme = instance;
        AppMethodBeat.o(1949);
        return faceTheme;
    }

    public FaceTheme() {
        AppMethodBeat.i(1950);
        this.themeName = Setting.DEFAULT_THEME;
        LogUtil.d("FaceTheme()");
        AppMethodBeat.o(1950);
    }

    /**
     * Missing keys get defaults: type 'png', size -1 (which makes checkFile skip the size check),
     * and an empty md5 and url. A missing name becomes an empty string.
     */
    protected Bundle parseFileBundle(JSONObject fileJson) {
        AppMethodBeat.i(1951);
        Bundle bundle = new Bundle();
        bundle.putString("name", fileJson.optString("name"));
        bundle.putString("type", fileJson.optString("type", "png"));
        bundle.putInt("size", fileJson.optInt("size", -1));
        bundle.putString("md5", fileJson.optString("md5", ""));
        bundle.putString("url", fileJson.optString("url", ""));
        AppMethodBeat.o(1951);
        return bundle;
    }

    /**
     * Returns the first entry whose name matches exactly. For example,
     * {'name':'face_top_back','url':'u'} gives a bundle with type png and size -1. Any failure,
     * including a null themeFiles or a missing files array, yields null just like a miss.
     */
    protected Bundle findFileBundle(String name) {
        AppMethodBeat.i(1952);
        try {
            JSONArray files = this.themeFiles.getJSONArray("files");
            for (int index = 0; index < files.length(); index++) {
                JSONObject fileJson = files.getJSONObject(index);
                if (fileJson.optString("name", "").equals(name)) {
                    Bundle fileBundle = parseFileBundle(fileJson);
                    AppMethodBeat.o(1952);
                    return fileBundle;
                }
            }
        } catch (Throwable th) {
        }
        AppMethodBeat.o(1952);
        return null;
    }

    public FaceTheme withContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * An ImageView gets the bitmap as its image. Other views get it as their background only on
     * API 16 and above, where View.setBackground exists; below that nothing is set.
     */
    protected void setViewBitmap(View view, Bitmap bitmap) {
        AppMethodBeat.i(1953);
        try {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
                AppMethodBeat.o(1953);
                return;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(new BitmapDrawable(bitmap));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        AppMethodBeat.o(1953);
    }

    /**
     * Sets the themed image on the view: a top-level asset first, then a bundled drawable,
     * then the theme's asset folder and finally a file downloaded from the theme's file list.
     */
    public void loadViewImage(final View view, final String name) {
        AppMethodBeat.i(1954);
        try {
            // Step one: a top-level asset such as facetheme/face_top_back.png takes precedence
            // over every other source, whatever the theme.
            byte[] assetsData = FileUtil.getAssetsData(this.context, "facetheme/" + name + ".png");
            if (assetsData != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(assetsData, 0, assetsData.length);
                if (bitmap != null) {
                    setViewBitmap(view, bitmap);
                    AppMethodBeat.o(1954);
                    return;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            // Step two: a positive id means a bundled drawable exists. It is set as the image of
            // an ImageView and as the background of other views, without decoding a bitmap.
            int resourceId = getResourceId(name);
            if (resourceId > 0) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(resourceId);
                    AppMethodBeat.o(1954);
                    return;
                } else {
                    view.setBackgroundResource(resourceId);
                    AppMethodBeat.o(1954);
                    return;
                }
            }
            // isCustomizable returns true for every name, so when no drawable matched, the theme
            // asset folder (for example facetheme/<themeName>/face_top_back.png) is always tried.
            if (isCustomizable(name)) {
                try {
                    byte[] themeAssetsData = FileUtil.getAssetsData(this.context, "facetheme/" + this.themeName + "/" + name + ".png");
                    if (themeAssetsData != null) {
                        Bitmap themeBitmap = BitmapFactory.decodeByteArray(themeAssetsData, 0, themeAssetsData.length);
                        if (themeBitmap != null) {
                            setViewBitmap(view, themeBitmap);
                            AppMethodBeat.o(1954);
                            return;
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            // Last step: the file-list entry names a local file at <files
            // dir>/<themeName>/<name>.<type>. That file is used as is if checkFile accepts it, and
            // downloaded otherwise.
            Bundle fileBundle = findFileBundle(name);
            if (fileBundle != null) {
                String fileName = fileBundle.getString("name") + "." + fileBundle.getString("type");
                String url = fileBundle.getString("url");
                String filePath = getThemeDirPath(this.themeName) + fileName;
                int size = fileBundle.getInt("size", -1);
                // With the default size of -1, checkFile returns RESULT_OK without looking at the
                // file. Such an entry is therefore decoded straight from the path and never
                // downloaded.
                if (FileDownloader.checkFile(filePath, size) == FileDownloader.RESULT_OK) {
                    setViewBitmap(view, BitmapFactory.decodeFile(filePath));
                    AppMethodBeat.o(1954);
                    return;
                }
                // The download is asynchronous and this method returns at once. The image is set
                // later from the success callback, which runs on the downloader's worker thread,
                // and a failed download leaves the view as it was.
                FileDownloader fileDownloader = new FileDownloader(this.context);
                fileDownloader.download(url, filePath, size, null, new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(String downloadUrl, String savedPath, int fileSize) {
                        AppMethodBeat.i(1622);
                        FaceTheme.this.setViewBitmap(view, BitmapFactory.decodeFile(savedPath));
                        AppMethodBeat.o(1622);
                    }

                    @Override
                    public void onFailure(int code, String downloadUrl, String savedPath, int fileSize) {
                    }
                });
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        AppMethodBeat.o(1954);
    }

    private int getResourceId(String name) {
        AppMethodBeat.i(1955);
        // The ok and fail result icons map to bundled drawables whatever the theme. face_waiting
        // skips this test and falls through to the theme checks below.
        if (!faceWaiting.equals(name)) {
            if (faceResultIconOk.equals(name)) {
                int resId = R.drawable.face_result_icon_ok;
                AppMethodBeat.o(1955);
                return resId;
            } else if (faceResultIconFail.equals(name)) {
                int resId = R.drawable.face_result_icon_fail;
                AppMethodBeat.o(1955);
                return resId;
            }
        }
        // All other bundled drawables belong to the default theme only. Any other themeName, or a
        // name not listed here (face_waiting included), returns -1, so loadViewImage moves on to
        // asset and downloaded files.
        if (!Setting.DEFAULT_THEME.equals(this.themeName)) {
            AppMethodBeat.o(1955);
            return -1;
        } else if (faceCircleInnerBg.equals(name)) {
            int resId = R.drawable.face_circle_inner_bg;
            AppMethodBeat.o(1955);
            return resId;
        } else if (faceGuideBg.equals(name)) {
            int resId = R.drawable.face_guide_bg;
            AppMethodBeat.o(1955);
            return resId;
        } else if (faceNavButton.equals(name)) {
            int resId = R.drawable.face_nav_button;
            AppMethodBeat.o(1955);
            return resId;
        } else if (faceCircleInnerDetected.equals(name)) {
            int resId = R.drawable.face_circle_inner_detected;
            AppMethodBeat.o(1955);
            return resId;
        } else if (faceCircleOuterBg.equals(name)) {
            int resId = R.drawable.face_circle_outer_bg;
            AppMethodBeat.o(1955);
            return resId;
        } else if (faceCircleOuterDetected.equals(name)) {
            int resId = R.drawable.face_circle_outer_detected;
            AppMethodBeat.o(1955);
            return resId;
        } else if (faceResultIconOkBg.equals(name)) {
            int resId = R.drawable.face_result_icon_ok_bg;
            AppMethodBeat.o(1955);
            return resId;
        } else if (faceResultIconFailBg.equals(name)) {
            int resId = R.drawable.face_result_icon_fail_bg;
            AppMethodBeat.o(1955);
            return resId;
        } else if (faceTopBack.equals(name)) {
            int resId = R.drawable.face_top_back;
            AppMethodBeat.o(1955);
            return resId;
        } else if (faceTopSoundOff.equals(name)) {
            int resId = R.drawable.face_top_sound_off;
            AppMethodBeat.o(1955);
            return resId;
        } else if (faceTopSoundOn.equals(name)) {
            int resId = R.drawable.face_top_sound_on;
            AppMethodBeat.o(1955);
            return resId;
        } else {
            AppMethodBeat.o(1955);
            return -1;
        }
    }

    private boolean isCustomizable(String name) {
        return true;
    }

    public String getFilesDirPath() {
        AppMethodBeat.i(1956);
        String absolutePath = this.context.getFilesDir().getAbsolutePath();
        // Adds a trailing separator if it is absent, so a files dir of '/x/files' gives
        // '/x/files/' and names can be appended directly.
        if (!absolutePath.endsWith(File.separator)) {
            String path = absolutePath + File.separator;
            AppMethodBeat.o(1956);
            return path;
        }
        AppMethodBeat.o(1956);
        return absolutePath;
    }

    public String getThemeDirPath(String theme) {
        AppMethodBeat.i(1957);
        // For theme 't' this gives '<files dir>t/', to which loadViewImage appends the file name.
        String path = getFilesDirPath() + theme + File.separator;
        AppMethodBeat.o(1957);
        return path;
    }

    public JSONObject getThemeJson() {
        JSONObject result;
        AppMethodBeat.i(1958);
        // Cached after the first successful parse. A failed load leaves the field null, so the
        // next call tries the asset again.
        if (this.themeJson != null) {
            JSONObject cached = this.themeJson;
            AppMethodBeat.o(1958);
            return cached;
        }
        try {
            byte[] assetsData = FileUtil.getAssetsData(this.context, "facetheme/theme.json");
            // A missing asset (null data) or invalid JSON throws here and is swallowed, leaving
            // themeJson null.
            this.themeJson = new JSONObject(new String(assetsData));
        } catch (Throwable th) {
        }
        if (this.themeJson != null) {
            result = this.themeJson;
        } else {
            result = null;
        }
        AppMethodBeat.o(1958);
        return result;
    }

    public void setViewTextColor(View view, int color) {
        AppMethodBeat.i(1959);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        AppMethodBeat.o(1959);
    }

    public void setViewTextColorFromTheme(View view, String key) {
        AppMethodBeat.i(1960);
        try {
            // A missing key leaves the view's color unchanged. The value is read as an int color,
            // and setViewTextColor ignores views that are not TextViews.
            if (this.themeJson != null && this.themeJson.has(key)) {
                setViewTextColor(view, this.themeJson.getInt(key));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        AppMethodBeat.o(1960);
    }
}
