/*
 * hasPermissions is true only when every listed permission is granted, so an empty array gives
 * true. requestPermissions asks for all of them at once with request code 0.
 */
package tuba.tools.files;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // The answer arrives later in the activity's permission result callback with request code
        // 0.
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }
}
