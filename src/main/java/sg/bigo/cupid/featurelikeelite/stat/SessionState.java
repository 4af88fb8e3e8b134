/*
 * Mutable session record whose sourceType stays -1 until VideoPlayTracker.setSourceType changes
 * it.
 */
package sg.bigo.cupid.featurelikeelite.stat;

public final class SessionState {
    public long timestamp;
    public byte state;
    public int sourceType = -1;
}
