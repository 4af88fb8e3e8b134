/*
 * An enabled flag that callers can set and read back.
 */
package live.sg.bigo.svcapi.options;

public interface Toggleable {

    void setEnabled(boolean openOrClose);

    boolean isEnabled();

}
