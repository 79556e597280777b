/*
 * Stand-in for the Play licensing library's LicenseChecker and the licence server behind it (not
 * to be had here): every check is refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Refuses at once; the library asks Play's licence server.
        callback.dontAllow(NOT_LICENSED);
    }

    public void onDestroy() {
    }

}
