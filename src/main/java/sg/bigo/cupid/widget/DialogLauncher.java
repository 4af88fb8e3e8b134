package sg.bigo.cupid.widget;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/**
 * A dialog that is handed its arguments and then shown under a tag (BaseDialog).
 */
public interface DialogLauncher {
    void showDialog(FragmentManager fm, String tag);

    DialogLauncher withArguments(Bundle args);
}
