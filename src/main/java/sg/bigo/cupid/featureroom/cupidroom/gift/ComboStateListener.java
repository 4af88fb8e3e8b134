/*
 * Callback interface that receives a combo count value through onCount.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

public interface ComboStateListener {

    void onCount(int count);
}
