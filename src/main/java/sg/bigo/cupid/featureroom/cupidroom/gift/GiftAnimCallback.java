/*
 * Contract for a gift animation: count state, completion, activity and done checks.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

public interface GiftAnimCallback {

    void setState(int count);

    void notifyListener(int count);

    boolean isDone();

    void onFinish();

    boolean isActive();
}
