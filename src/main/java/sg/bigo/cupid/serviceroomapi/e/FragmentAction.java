/*
 * Single-method callback, usable as a lambda, that acts on a given FragmentActivity host.
 */
package sg.bigo.cupid.serviceroomapi.e;

import androidx.fragment.app.FragmentActivity;

public interface FragmentAction {
   void perform(FragmentActivity host);
}
