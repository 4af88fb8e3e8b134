/*
 * Notified with a user id and a latest time when the timeline changes.
 */
package sg.bigo.cupid.featureim.timeline;

public interface TimeRangeListener {

    void onTimeChanged(long uid, long latestTime);

}
