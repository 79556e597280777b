/*
 * Preference screen built from the preferences XML that listens to its shared preferences while
 * the fragment exists. When the root_access key changes, it starts a RootAccessTask with the new
 * boolean value and the hosting activity.
 */
package tuba.tools.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;

import tuba.tools.hexfull.R;
import tuba.tools.prefs.AppPrefs;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    AppPrefs prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Registered here and removed in onDestroy, so changes are only seen between those two
        // calls.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("root_access".equals(key)) {
            // A missing value reads as false, and the host must be an AppCompatActivity or the
            // cast throws.
            boolean value = sharedPreferences.getBoolean(key, false);
            new RootAccessTask(this, (AppCompatActivity) getActivity(), value).execute();
        }
    }
}
