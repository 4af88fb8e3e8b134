package sg.bigo.cupid.featurelikeelite.utils;

public final class SizeUtils {
    // Scales by the frame's aspect ratio, capped at 29:18.
    public static int scaleSize(int fw, int fh, int size) {
        // A frame taller than 29:18 uses the cap. At 1080x1920, size 180 gives 290. At 1080x1620
        // it gives 270. A zero width with a positive height takes the cap branch.
        if (fw * 29 < fh * 18) {
            return (size * 29) / 18;
        }
        return (size * fh) / fw;
    }
}
