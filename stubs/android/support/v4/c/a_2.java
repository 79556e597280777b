/*
 * Stand-in for the support-v4 preference fragment that SettingsFragment extends (not served); it
 * hands on to preference-v7's PreferenceFragmentCompat: a(res) adds the preferences of an XML
 * resource, b() is the preference manager.
 */
package android.support.v4.c;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

public abstract class a_2 extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    public void a(int preferencesResId) {
        addPreferencesFromResource(preferencesResId);
    }

    public PreferenceManager b() {
        return getPreferenceManager();
    }
}
