/*
 * Carries one cached value's JSON plus its key, save time and version.
 */
package sg.bigo.cupid.featurelikeelite.cache;

import androidx.annotation.Keep;

@Keep
public class ApiCacheEntry {
    public String data;
    public long time;
    public String uri;
    public int versionCode;
}
