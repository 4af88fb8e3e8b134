/*
 * Turns chat text containing emoji codes, written as fp followed by a row digit 0-8 and a column
 * digit 0-5 and matched without regard to case, into a SpannableString where each code is covered
 * by an ImageSpan showing its bitmap. One instance is kept per process through getInstance. Its
 * constructor decodes the PNG assets under emoji/ into a per-instance map keyed by the lowercase
 * code, and a static flag keeps that decoding to one run. buildSpannable reads the map for each
 * regex match, while countEmojis counts matches without touching any bitmap.
 */
package sg.bigo.cupid.featureim.timeline.view.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.cupid.featureim.ImResources;
import sg.bigo.cupid.util.SystemUtil;

public final class EmojiSpanner {
    private static EmojiSpanner instance;
    /**
     * Nine rows, each replaced by the string array read from resources in loadEmojis, so the
     * declared width of six does not bound the loaded rows.
     */
    private static String[][] emojiNames = ((String[][]) Array.newInstance(String.class, new int[]{9, 6}));
    /**
     * Once-only flag for loadEmojis and also the monitor for its double-checked load;
     * buildSpannable retries the load while it is false.
     */
    private static final AtomicBoolean loaded = new AtomicBoolean(false);
    private static final Pattern emojiPattern = Pattern.compile("fp[0-8][0-5]", 2);
    /**
     * Decoded emoji bitmaps keyed by lowercase code such as "fp03", filled only by loadEmojis.
     */
    private Map<String, Bitmap> bitmapCache;
    /**
     * Held weakly; once the context is cleared, buildSpannable returns null.
     */
    private WeakReference<Context> contextRef;

    /**
     * Loads the name arrays and decodes the emoji assets at most once per process: the flag is
     * tested outside and again inside the lock, so concurrent callers wait and then skip the work.
     */
    private void loadEmojis() {
        AppMethodBeat.i(40872);
        if (!loaded.get()) {
            synchronized (loaded) {
                if (!loaded.get()) {
                    Resources resources = this.contextRef.get().getResources();
                    emojiNames[0] = resources.getStringArray(ImResources.EmojiResources.im_emojis_0);
                    emojiNames[1] = resources.getStringArray(ImResources.EmojiResources.im_emojis_1);
                    emojiNames[2] = resources.getStringArray(ImResources.EmojiResources.im_emojis_2);
                    emojiNames[3] = resources.getStringArray(ImResources.EmojiResources.im_emojis_3);
                    emojiNames[4] = resources.getStringArray(ImResources.EmojiResources.im_emojis_4);
                    emojiNames[5] = resources.getStringArray(ImResources.EmojiResources.im_emojis_5);
                    emojiNames[6] = resources.getStringArray(ImResources.EmojiResources.im_emojis_6);
                    emojiNames[7] = resources.getStringArray(ImResources.EmojiResources.im_emojis_7);
                    emojiNames[8] = resources.getStringArray(ImResources.EmojiResources.im_emojis_8);
                    if (this.contextRef.get() != null) {
                        float density = SystemUtil.getDensity(this.contextRef.get());
                        for (int i = 0; i < 9; i++) {
                            // Rows 0-7 hold six emojis and row 8 only two, so 50 assets from fp00
                            // to fp81 are read; codes fp82 to fp85 still match the pattern but
                            // find no bitmap.
                            for (int i2 = 0; i2 < new int[]{6, 6, 6, 6, 6, 6, 6, 6, 2}[i]; i2++) {
                                InputStream inputStream = null;
                                try {
                                    inputStream = this.contextRef.get().getAssets().open("emoji/fp" + i + i2 + ".png");
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = false;
                                    // Downsample the emoji bitmaps on lower-density screens
                                    if (density < 2.0f && density >= 1.0f) {
                                        // A sample size of 2 halves each side, so a 64-pixel edge
                                        // decodes to 32; density 2 or more keeps the default full
                                        // size.
                                        options.inSampleSize = 2;
                                    } else if (density < 1.0f) {
                                        options.inSampleSize = 4;
                                    }
                                    // The key is built from the same digits as the asset name, so
                                    // it equals the lowercase form looked up in buildSpannable.
                                    this.bitmapCache.put("fp" + i + i2, BitmapFactory.decodeStream(inputStream, null, options));
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (Exception e) {
                                        }
                                    }
                                } catch (IOException e2) {
                                    // A missing or unreadable asset leaves that code out of the
                                    // map, and the loop goes on to the next one.
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (Exception e3) {
                                        }
                                    }
                                } catch (Throwable th) {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (Exception e4) {
                                        }
                                    }
                                    // The trace exit is recorded before rethrowing so every enter
                                    // call stays paired with an exit.
                                    AppMethodBeat.o(40872);
                                    throw th;
                                }
                            }
                        }
                    }
                    // Set only after all decoding is done, so a caller that sees true finds the
                    // map already filled.
                    loaded.set(true);
                }
            }
        }
        AppMethodBeat.o(40872);
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the application context is
     * kept rather than the caller's, so an Activity passed in is not retained.
     */
    public static synchronized EmojiSpanner getInstance(Context context) {
        AppMethodBeat.i(40873);
        if (instance == null) {
            instance = new EmojiSpanner(context.getApplicationContext());
        }
        EmojiSpanner emojiSpanner = instance;
        AppMethodBeat.o(40873);
        return emojiSpanner;
    }

    private EmojiSpanner(Context context) {
        AppMethodBeat.i(40874);
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.bitmapCache = new HashMap<>();
        // Decoding runs here, on the thread that first calls getInstance.
        loadEmojis();
        AppMethodBeat.o(40874);
    }

    /**
     * Returns null when the context has been collected, an empty spannable for null or empty text,
     * and otherwise the text with an ImageSpan over each code that has a bitmap.
     */
    public final SpannableString buildSpannable(String str) {
        AppMethodBeat.i(40875);
        Context context = this.contextRef.get();
        if (context == null) {
            AppMethodBeat.o(40875);
            return null;
        }
        SpannableString spannableString;
        // Retried here in case the load in the constructor did not complete.
        if (!loaded.get()) {
            loadEmojis();
        }
        if (TextUtils.isEmpty(str)) {
            spannableString = new SpannableString("");
            AppMethodBeat.o(40875);
            return spannableString;
        }
        spannableString = new SpannableString(str);
        Matcher matcher = Pattern.compile("fp[0-8][0-5]", 2).matcher(str);
        while (matcher.find()) {
            String group = matcher.group();
            int start = matcher.start();
            int length = group.length() + start;
            // Matching ignores case, so "FP03" is lowered to "fp03" before the lookup; codes with
            // no bitmap stay as plain text.
            Bitmap bitmap = this.bitmapCache.get(group.toLowerCase(Locale.ROOT));
            if (bitmap == null) {
                continue;
            }
            Drawable bitmapDrawable = new BitmapDrawable(bitmap);
            // Each icon is drawn 21 dp square: at density 3.0 the bounds are 63 by 63 pixels,
            // whatever size the bitmap was decoded at.
            bitmapDrawable.setBounds(0, 0, (int) (SystemUtil.getDensity(context) * 21.0f), (int) (SystemUtil.getDensity(context) * 21.0f));
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE and alignment 0 is ALIGN_BOTTOM; for "hi fp03"
            // the span covers indices 3 to 7.
            spannableString.setSpan(new ImageSpan(bitmapDrawable, 0), start, length, 33);
        }
        AppMethodBeat.o(40875);
        return spannableString;
    }

    /**
     * Counts pattern matches only, so "fp85" counts as an emoji even though no bitmap exists for
     * it, and no loading is needed.
     */
    public static int countEmojis(String str) {
        AppMethodBeat.i(40876);
        Matcher matcher = Pattern.compile("fp[0-8][0-5]", 2).matcher(str);
        int i = 0;
        while (matcher.find()) {
            i++;
        }
        AppMethodBeat.o(40876);
        return i;
    }
}
