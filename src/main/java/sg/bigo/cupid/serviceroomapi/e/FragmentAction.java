package sg.bigo.cupid.serviceroomapi.e;

import androidx.fragment.app.f;

/**
 * It has a single abstract method, so a lambda or method reference fits.
 */
public interface FragmentAction {
   void perform(f host);
}
