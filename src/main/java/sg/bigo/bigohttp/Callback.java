package sg.bigo.bigohttp;

/**
 * <p> HTTP call back. </p>
 */
public interface Callback<T> {

  /**
   * Receives the call's result, typed by T, when the call finishes.
   */
  void onFinish(T resInfo);
}
