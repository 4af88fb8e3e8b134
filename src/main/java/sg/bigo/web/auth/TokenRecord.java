/*
 * Holds one key and value with start, end and duration times in milliseconds. The constructor sets
 * every field, and all fields stay public and mutable.
 */
package sg.bigo.web.auth;

public final class TokenRecord {
    public long startMillis;
    public long endMillis;
    public long durationMillis;
    public String value;
    public String key;

    public TokenRecord(String key,String value,long startMillis,long endMillis,long durationMillis) {
        this.key = key;
        this.value = value;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.durationMillis = durationMillis;
    }
}
