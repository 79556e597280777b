/*
 * initViews titles and installs the toolbar, then places a SettingsFragmentInjected in
 * fragment_holder.
 */
package tuba.tools;

import tuba.tools.fragments.SettingsFragmentInjected;
import tuba.tools.hexfull.R;
import tuba.tools.ui.BaseActivity;

public class PreferencesActivity extends BaseActivity {
    int code;

    void initViews() {
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
        // Checking first keeps a re-created activity from stacking a second settings fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_holder) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_holder, SettingsFragmentInjected.newBuilder().build())
                    .commit();
        }
    }
}
