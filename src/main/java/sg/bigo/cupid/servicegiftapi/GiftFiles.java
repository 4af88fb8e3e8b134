/*
 * Builds cache paths for gift animations: the "gift" storage root, then a folder named by gift id,
 * then a URL-derived name ending ".svga".
 */
package sg.bigo.cupid.servicegiftapi;

import android.text.TextUtils;

import java.io.File;

import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.cupid.util.StorageUtil;

public final class GiftFiles {

    public static File getGiftFile(int giftId, String url) {
        // A null or empty URL gives null, not a path, so callers must check.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new File(getGiftIdDir(giftId), IpUtil.toFileName(url) + ".svga");
    }

    private static File getGiftIdDir(int id) {
        File rootDir = getGiftRootDir();
        // Only the root is made, with mkdir; the per-id folder is not created here.
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        return new File(rootDir, String.valueOf(id));
    }

    public static File getGiftRootDir() {
        return new File(StorageUtil.getSubDirectory("gift"));
    }
}
