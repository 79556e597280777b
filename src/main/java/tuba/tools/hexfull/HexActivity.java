/*
 * Activity that adds a license check to HexTableActivity: the check starts after the base
 * onCreate, and the checker is destroyed after the base onDestroy.
 */
package tuba.tools.hexfull;

import android.os.Bundle;

import tuba.tools.HexTableActivity;
import tuba.tools.LicenseChecker;

public class HexActivity extends HexTableActivity {

    /**
     * Must be set before onCreate runs; HexActivity_ assigns it in initFields ahead of
     * super.onCreate.
     */
    LicenseChecker licenseChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        licenseChecker.checkLicense("YOUR_BASE64_LICENSE_PUBLIC_KEY");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        licenseChecker.destroy();
    }
}
