/*
 * checkLicense creates the licensing library's checker with the given public key and passes this
 * object as its callback. allow writes the preference. A refusal or an error only logs and leaves
 * any earlier true value in place. destroy is harmless when checkLicense was never called.
 */
package tuba.tools;

import android.content.Context;
import android.util.Log;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import tuba.tools.prefs.AppPrefs;

/**
 * Asks the licence server whether this copy is licensed; only an allowing answer sets the
 * licenseChecked preference that saving needs.
 */
public class LicenseChecker implements LicenseCheckerCallback {

    final Context context;
    final AppPrefs preferences;
    /**
     * Null until checkLicense runs, which is why destroy checks it.
     */
    com.google.android.vending.licensing.LicenseChecker checker;

    LicenseChecker(Context context) {
        this.context = context;
        this.preferences = new AppPrefs(context);
    }

    public void checkLicense(String publicKey) {
        checker = new com.google.android.vending.licensing.LicenseChecker(context, publicKey);
        checker.checkAccess(this);
    }

    @Override
    public void allow(int reason) {
        // Only ever sets true; nothing in this class resets the preference to false.
        preferences.getLicenseChecked().put(true);
    }

    @Override
    public void dontAllow(int reason) {
        Log.i("LicenseChecker", "not licensed: " + reason);
    }

    @Override
    public void applicationError(int errorCode) {
        Log.w("LicenseChecker", "licence check error: " + errorCode);
    }

    public void destroy() {
        if (checker != null) {
            checker.onDestroy();
        }
    }
}
