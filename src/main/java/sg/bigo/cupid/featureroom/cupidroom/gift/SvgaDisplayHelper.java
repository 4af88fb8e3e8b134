/*
 * Loads a gift's SVGA and passes the result to the caller's ParseCompletion. playSvga tries the
 * local gift file first. A missing or empty file, or a local parse that fails or gives an invalid
 * entity, leads to a download through GiftService. The downloaded file is then parsed once, with
 * no further retry. Outcomes are reported to GiftStatManager along with the gift record.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.featureroom.cupidroom.gift.stat.GiftRecord;
import sg.bigo.cupid.featureroom.cupidroom.gift.stat.GiftStatManager;
import sg.bigo.cupid.servicegiftapi.GiftFiles;
import sg.bigo.cupid.servicegiftapi.GiftService;
import sg.bigo.cupid.util.ResultTask;
import sg.bigo.log.TraceLog;
import sg.bigo.mobile.android.factory.ServiceLocator;

public final class SvgaDisplayHelper {
    private static final String TAG = "SVGADisplayHelper";

    public SvgaDisplayHelper(int giftId, String svgaUrl, GiftRecord record) {
        this.giftId = giftId;
        this.svgaUrl = svgaUrl;
        this.giftRecord = record;
    }

    String svgaUrl;
    /**
     * Set by playSvga and called from the inner parse callbacks, so playSvga has to run before
     * parseLocalFile or downloadSvga.
     */
    SVGAParser.ParseCompletion parseCallback;
    GiftRecord giftRecord;
    int giftId;

    public void playSvga(SVGAParser.ParseCompletion callback) {
        TraceLog.i(TAG, "start parse svgaUrl " + svgaUrl);
        this.parseCallback = callback;

        // 优先离线解析
        File file = GiftFiles.getGiftFile(giftId, svgaUrl);

        // The length check sends an empty file to the download path instead of to the parser.
        if (file != null && file.isFile() && file.exists() && file.length() > 0) {
            parseLocalFile(file, true, true);
        } else {
            // 在线解析
            downloadSvga();
        }
    }

    /**
     * retryOnline decides whether a failed parse triggers a download or reports failure to the
     * caller, and needStat decides whether a success increments hintCount. playSvga passes true
     * for both; the parse after a download passes false for both.
     */
    void parseLocalFile(File file, boolean retryOnline, boolean needStat) {
        TraceLog.i(TAG, "try Local");
        SVGAParser mSvgaParser = new SVGAParser(AppContext.getApplicationContext());

        try {
            mSvgaParser.parse(new FileInputStream(file), file.getAbsolutePath(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (!isValidEntity(videoItem)) {
                        TraceLog.i(TAG, "decodeFromInputStream invalid");
                        onError();
                    } else {
                        TraceLog.i(TAG, "parse complete");
                        parseCallback.onComplete(videoItem);
                        GiftStatManager.reportGiftPlayStat(giftRecord, 1);
                        if (needStat) {
                            GiftStatManager.Companion.get().hintCount++;
                        }
                    }
                }

                @Override
                public void onError() {
                    // On the local attempt the error is not passed to the caller, because the
                    // download path takes over.
                    if (retryOnline) {
                        downloadSvga();
                        return;
                    } else {
                        GiftStatManager.reportGiftPlayStat(giftRecord, 3);
                    }
                    TraceLog.e(TAG, "can not play " + svgaUrl);
                    parseCallback.onError();
                }
            }, true);
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, parseCallback is never called.
            e.printStackTrace();
        }
    }

    // 如果要播放的礼物资源不存在，先下载
    void downloadSvga() {
        // An unhint is counted for each download attempt, whatever its result.
        GiftStatManager.Companion.get().addUnhint();
        TraceLog.i(TAG, "try download Online");
        ServiceLocator.getInstance(GiftService.class).fetch(giftId, svgaUrl, new ResultTask.ResultCallback2() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    File file = GiftFiles.getGiftFile(giftId, svgaUrl);
                    // A failed fetch reports code 2 without calling parseCallback. A successful
                    // fetch whose file cannot be found does nothing more.
                    if (file != null && file.exists()) {
                        parseLocalFile(file, false, false);
                    }
                } else {
                    GiftStatManager.reportGiftPlayStat(giftRecord, 2);
                }
            }
        });
    }

    static boolean isValidEntity(SVGAVideoEntity entity) {
        try {
            // An entity is valid only with at least one frame and a positive height and width; any
            // exception during the check makes it invalid.
            return entity.getFrames() > 0 && entity.getVideoSize().getHeight() > 0 && entity.getVideoSize().getWidth() > 0;
        } catch (Exception e) {
            TraceLog.e(TAG, "invalid " + e);
            return false;
        }
    }
}
