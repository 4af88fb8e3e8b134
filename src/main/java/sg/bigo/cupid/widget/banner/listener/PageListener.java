/*
 * Single-method callback taking an int position, for reporting a page change.
 */
package sg.bigo.cupid.widget.banner.listener;

public interface PageListener {
    void onPageChanged(int position);

}
