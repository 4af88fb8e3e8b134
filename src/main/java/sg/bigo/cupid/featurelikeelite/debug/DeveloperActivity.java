/*
 * Shows the developer options screen by loading its layout, titling the toolbar and placing a
 * DeveloperFragment in the container.
 */
package sg.bigo.cupid.featurelikeelite.debug;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import sg.bigo.cupid.featurelikeelite.AppResources;
import sg.bigo.cupid.ui.BaseActivity;

public class DeveloperActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.likeelite_activity_developer);

        Toolbar toolbar = (Toolbar) findViewById(AppResources.Ids.develop_option_toolbar);
        toolbar.setTitle("Develop Options");

        // DeveloperFragment is a framework PreferenceFragment, so it goes through the framework
        // fragment manager; the commit does not throw if state is already saved.
        getFragmentManager().beginTransaction()
                .replace(AppResources.Ids.fragment_container, DeveloperFragment.newInstance())
                .commitAllowingStateLoss();
    }
}
