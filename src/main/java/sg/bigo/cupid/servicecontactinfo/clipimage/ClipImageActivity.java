/*
 * Lets the user crop an image file and hands the result back to the caller. The image path comes
 * from an intent extra, or from saved state after recreation. The image is downsampled, shown in a
 * ClipImageView whose crop rectangle depends on two launch flags, and overlaid with a square
 * frame. Saving copies the inside of the crop border out of the view's drawing cache. The crop is
 * then either returned inline in the result intent or written over the source file on a worker
 * thread. Result code 512 marks a failed load and 513 a failed clip, and stat events keyed by the
 * avatar page source are reported on entry and on discard.
 */
package sg.bigo.cupid.servicecontactinfo.clipimage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sg.bigo.common.AppContext;
import sg.bigo.common.IoUtils;
import sg.bigo.common.ScreenUtils;
import sg.bigo.cupid.servicecontactinfo.R;
import sg.bigo.cupid.servicecontactinfoapi.IAvatarChoose;
import sg.bigo.cupid.serviceroomapi.guidedialog.GuideDialogService;
import sg.bigo.cupid.statis.login.LoginStatReport;
import sg.bigo.cupid.statis.roomstat.MyCommonStatReport;
import sg.bigo.cupid.statis.uploadavatar.UploadAvatarStatReport;
import sg.bigo.cupid.ui.BaseActivity;
import sg.bigo.file.FileUtils;
import sg.bigo.log.Log;
import sg.bigo.mobile.android.factory.ServiceLocator;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout clipLayout;
    private ClipImageView clipImageView;
    private ContentResolver contentResolver;
    /**
     * Stays JPEG unless the decoded source has alpha; it then switches to PNG so transparency
     * survives when the file is rewritten.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private boolean hasAlphaChannel = false;

    /**
     * Persisted by onSaveInstanceState, so a recreated activity reloads the same file.
     */
    String imagePath = null;
    private Uri imageUri = null;
    private Bitmap sourceBitmap = null;

    @Override
    public void onCreate(Bundle bundle) {
        AppMethodBeat.i(44920);
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.contactinfo_layout_clip_image);
        this.clipLayout = (RelativeLayout) findViewById(R.id.clip_image_layout);
        this.clipImageView = (ClipImageView) findViewById(R.id.widget_clip_image_view);
        findViewById(R.id.contactinfo_clip_image_discard).setOnClickListener(this);
        findViewById(R.id.contactinfo_clip_image_save).setOnClickListener(this);
        // A fresh launch reads the path from the intent; a recreation reads the copy that
        // onSaveInstanceState wrote.
        if (bundle == null) {
            this.imagePath = getIntent().getStringExtra("image_path");
        } else {
            this.imagePath = bundle.getString("image_path");
        }
        boolean booleanExtra = getIntent().getBooleanExtra("activity_start_by_kkcommunity", false);
        boolean booleanExtra2 = getIntent().getBooleanExtra("activity_start_by_live_cover", false);
        this.contentResolver = getContentResolver();
        // A null or empty path ends the activity without setting any result.
        if (TextUtils.isEmpty(this.imagePath)) {
            finish();
            AppMethodBeat.o(44920);
            return;
        }
        // The same URI is later the write target, so saving overwrites the source file with the
        // cropped image.
        this.imageUri = getFileUri(this.imagePath);
        this.sourceBitmap = loadBitmap(this.imagePath);
        if (this.sourceBitmap == null) {
            // A missing, undecodable or zero-sized image finishes with result 512 before any view
            // state is set.
            setResult(512);
            finish();
            AppMethodBeat.o(44920);
            return;
        }
        if (this.sourceBitmap.hasAlpha()) {
            this.compressFormat = Bitmap.CompressFormat.PNG;
            this.hasAlphaChannel = true;
        }
        // Builds a full-width band, centred vertically, whose height is dpToPx(135)*4/5. If
        // dpToPx(135) returns 270 on a 1080x1920 screen, the band is 216 px tall, from top 852 to
        // bottom 1068.
        if (booleanExtra) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int scaledHeight = ScreenUtils.dpToPx(135.0f) * 4;
            this.clipImageView.setCropRect(0, (screenHeight - (scaledHeight / 5)) / 2, screenWidth, (screenHeight + (scaledHeight / 5)) / 2);
        } else if (booleanExtra2) {
            DisplayMetrics displayMetrics2 = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics2);
            // Crop area with an 18:29 aspect ratio that fits the screen
            int clipHeight = displayMetrics2.heightPixels - ScreenUtils.dpToPx(55.0f);
            int scaledWidth = clipHeight * 18;
            int clipWidth;
            // Take a 1080x1920 screen where dpToPx(55) returns 110. Then clipHeight is 1810 and
            // 1810*18/29 is 1123, which is wider than 1080. The width is capped at 1080 and the
            // height recomputed as 1080*29/18 = 1740. A narrower result would instead be centred
            // horizontally below.
            if ((scaledWidth / 29) > displayMetrics2.widthPixels) {
                clipWidth = displayMetrics2.widthPixels;
                clipHeight = (clipWidth * 29) / 18;
            } else {
                clipWidth = scaledWidth / 29;
            }
            // The left inset is half the unused width and the right edge mirrors it, with the top
            // pinned at 0. When neither flag is set, setCropRect is not called here.
            this.clipImageView.setCropRect((displayMetrics2.widthPixels - clipWidth) / 2, 0, displayMetrics2.widthPixels - ((displayMetrics2.widthPixels - clipWidth) / 2), clipHeight);
        }
        this.clipImageView.setImageBitmap(this.sourceBitmap);
        // The frame is a square as wide as the screen. Its top margin centres it vertically, so a
        // 1080x1920 screen gets a margin of 420.
        ImageView imageView = new ImageView(this);
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.setMargins(0, (screenHeight - screenWidth) / 2, 0, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.contactinfo_clip_image_avatar_frame);
        this.clipLayout.addView(imageView);
        ServiceLocator.getInstance(GuideDialogService.class).register(getClass());
        // Page sources 0 to 3 each map to one entry stat event, and any other value reports
        // nothing. onClick's discard branch uses the same mapping for its cancel events.
        switch (ServiceLocator.getInstance(IAvatarChoose.class).getFromPageSource()) {
            case 0:
                LoginStatReport.ENTER_ALBUM_EDIT_PAGE.new Event().report();
                break;
            case 1:
                MyCommonStatReport.MINE_ENTER_CLIP_AVATAR_PAGE.new Builder().report();
                break;
            case 2:
                UploadAvatarStatReport.ENTER_CLIP_AVATAR_PAGE.new Event(1).report();
                break;
            case 3:
                UploadAvatarStatReport.ENTER_CLIP_AVATAR_PAGE.new Event(2).report();
                break;
        }
        AppMethodBeat.o(44920);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        AppMethodBeat.i(44921);
        super.onSaveInstanceState(bundle);
        bundle.putString("image_path", this.imagePath);
        AppMethodBeat.o(44921);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(44922);
        super.onDestroy();
        AppMethodBeat.o(44922);
    }

    /**
     * Decodes in two passes: a bounds-only pass to read the dimensions, then the real decode with
     * a sample size. The stream is reopened because the first pass consumed it. Returns null on
     * non-positive dimensions or on any exception.
     */
    private Bitmap loadBitmap(String path) {
        AppMethodBeat.i(44923);
        Uri fileUri = getFileUri(path);
        InputStream inputStream = null;
        try {
            inputStream = this.contentResolver.openInputStream(fileUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            if (options.outHeight <= 0 || options.outWidth <= 0) {
                return null;
            }
            // A 4000x3000 image gives ratio 1024/4000 = 0.256. log(0.256)/log(0.5) is about 1.97,
            // which rounds to 2, so the sample size is 4 and the result is 1000x750. Images with
            // both sides at most 1024 decode at full size.
            if (options.outHeight > 1024 || options.outWidth > 1024) {
                double max = (double) Math.max(options.outHeight, options.outWidth);
                double ratio = 1024.0d / max;
                // Power-of-two sample size that brings the longer side close to 1024px
                sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log(ratio) / Math.log(0.5d)));
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            inputStream = this.contentResolver.openInputStream(fileUri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            if (inputStream != null) {
                inputStream.close();
            }
            return bitmap;
        } catch (FileNotFoundException e) {
            Log.e("clip_image", "file " + path + " not found");
            return null;
        } catch (IOException e) {
            Log.e("clip_image", "file " + path + " not found");
            return null;
        } catch (Throwable th) {
            Log.e("clip_image", "getBitmap error " + th);
            return null;
        } finally {
            // Releases the stream on every path, including an exception thrown before the explicit
            // close.
            IoUtils.closeQuietly(inputStream);
            AppMethodBeat.o(44923);
        }
    }

    private static Uri getFileUri(String path) {
        AppMethodBeat.i(44924);
        Uri fileUri = FileUtils.getFileUri(AppContext.getApplicationContext(), new File(path));
        AppMethodBeat.o(44924);
        return fileUri;
    }

    /**
     * Runs on the worker thread that onClick starts. Every path recycles the bitmap and finishes
     * the activity. Success sets RESULT_OK with an intent whose action is the image URI string,
     * plus the path and display rotation as extras.
     */
    private void saveClippedImage(Bitmap bitmap) {
        AppMethodBeat.i(44926);
        if (this.imageUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = this.contentResolver.openOutputStream(this.imageUri);
                if (outputStream != null) {
                    // Quality 88 only affects JPEG; PNG ignores it.
                    bitmap.compress(this.compressFormat, 88, outputStream);
                }
            } catch (IOException e) {
                // A stream that cannot be opened cancels the result and ends the activity without
                // building the result intent.
                Log.e("clip_image", "Cannot open file: " + this.imageUri, e);
                setResult(RESULT_CANCELED);
                finish();
                IoUtils.closeQuietly(outputStream);
                AppMethodBeat.o(44926);
                return;
            } catch (Throwable th) {
                IoUtils.closeQuietly(outputStream);
                AppMethodBeat.o(44926);
                throw th;
            }
            IoUtils.closeQuietly(outputStream);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this.imageUri.toString());
            intent.putExtras(bundle);
            intent.putExtra("image_path", this.imagePath);
            int degrees = 0;
            // The display rotation values 1, 2 and 3 map to 90, 180 and 270 degrees; any other
            // value leaves 0.
            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                case 1:
                    degrees = 90;
                    break;
                case 2:
                    degrees = 180;
                    break;
                case 3:
                    degrees = 270;
                    break;
            }
            intent.putExtra("orientation_in_degrees", degrees);
            setResult(RESULT_OK, intent);
        } else {
            Log.e("clip_image", "not defined image url");
            // Without a target URI nothing is written and no result is set here before finishing.
            bitmap.recycle();
            finish();
            AppMethodBeat.o(44926);
            return;
        }
        bitmap.recycle();
        finish();
        AppMethodBeat.o(44926);
    }

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(44925);
        int id = view.getId();
        if (id == R.id.contactinfo_clip_image_save) {
            // Copy the area inside the frame border out of the view's drawing cache
            ClipImageView clipView = this.clipImageView;
            // The copy excludes the border stroke on every side. With a 1080x1740 crop rectangle
            // and a stroke of 4, borderWidth is 8, the output is 1072x1732, and the source
            // rectangle is inset by 4 px.
            int strokeWidth = (int) clipView.borderPaint.getStrokeWidth();
            int rectWidth = clipView.cropRect.width();
            int borderWidth = strokeWidth * 2;
            int clipWidth = rectWidth - borderWidth;
            int clipHeight = clipView.cropRect.height() - borderWidth;
            Rect srcRect = new Rect();
            srcRect.set(clipView.cropRect.left + strokeWidth, clipView.cropRect.top + strokeWidth, clipView.cropRect.right - strokeWidth, clipView.cropRect.bottom - strokeWidth);
            clipView.clippedBitmap = Bitmap.createBitmap(clipWidth, clipHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(clipView.clippedBitmap);
            // Disabling and then re-enabling the cache discards any earlier cache, so
            // getDrawingCache renders the view as it currently appears.
            clipView.setDrawingCacheEnabled(false);
            clipView.setWillNotCacheDrawing(false);
            clipView.setDrawingCacheEnabled(true);
            Rect dstRect = new Rect();
            dstRect.set(0, 0, clipWidth, clipHeight);
            Bitmap drawingCache = clipView.getDrawingCache();
            if (drawingCache != null) {
                canvas.drawBitmap(drawingCache, srcRect, dstRect, null);
            } else {
                // A null drawing cache drops the blank bitmap, so the check below ends the
                // activity with result 513.
                clipView.clippedBitmap = null;
            }
            Bitmap clipImage = clipView.clippedBitmap;
            if (clipImage == null) {
                setResult(513);
                finish();
                AppMethodBeat.o(44925);
                return;
            }
            Bundle extras = getIntent().getExtras();
            // The crop is returned inline only when the caller passed a "data" parcelable or set
            // "return-data". Otherwise it is written back to the file on a new thread, keeping
            // compression and stream I/O off the UI thread.
            if (extras == null || !(extras.getParcelable("data") != null || extras.getBoolean("return-data"))) {
                final Bitmap bitmap = clipImage;
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(44919);
                        ClipImageActivity.this.saveClippedImage(bitmap);
                        AppMethodBeat.o(44919);
                    }
                }).start();
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", clipImage);
                // The cropped bitmap travels in the "data" extra under the action "inline-data",
                // and the activity finishes right away.
                setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(bundle));
                finish();
            }
            setResult(RESULT_OK);
            AppMethodBeat.o(44925);
            return;
        }
        // Discard reports the cancel event for the current page source, then cancels.
        if (id == R.id.contactinfo_clip_image_discard) {
            switch (ServiceLocator.getInstance(IAvatarChoose.class).getFromPageSource()) {
                case 0:
                    LoginStatReport.ENTER_ALBUM_EDIT_PAGE_CANCEL.new Event().report();
                    break;
                case 1:
                    MyCommonStatReport.MINE_CLICK_CLIP_AVATAR_CANCEL.new Builder().report();
                    break;
                case 2:
                    UploadAvatarStatReport.CLICK_AVATAR_EDIT_PAGE_CANCEL.new Event(1).report();
                    break;
                case 3:
                    UploadAvatarStatReport.CLICK_AVATAR_EDIT_PAGE_CANCEL.new Event(2).report();
                    break;
            }
            setResult(RESULT_CANCELED);
            finish();
        } else {
            new StringBuilder("onClick at invalid view,viewId\uff1a").append(id);
        }
        AppMethodBeat.o(44925);
    }
}
