/*
 * Typed access to the private AppPreferences shared preferences file; each getter returns a field
 * bound to one key and its default.
 */
package tuba.tools.prefs;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppPrefs
    extends SharedPreferencesHelper
{

    public AppPrefs(Context context) {
        super(context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE));
    }

    public StringPrefField getCurrentPath() {
        // Reads as root when no path was saved.
        return stringField("currentPath", "/");
    }

    public BooleanPrefField getRootAccess() {
        // Both flags read as false until set.
        return booleanField("rootAccess", false);
    }

    public BooleanPrefField getLicenseChecked() {
        return booleanField("licenseChecked", false);
    }

}
