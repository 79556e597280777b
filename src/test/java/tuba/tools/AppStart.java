/*
 * Drives a launch by hand: it builds the first activity from an intent, lets the main looper run
 * while polling for a newly started activity, and then builds that one from the intent it was
 * given, for up to five screens. After each screen has had its wait, show prints the visible texts
 * of the window depth-first and renders the decor view into a PNG file. Nothing is asserted, so
 * this only reports what it finds.
 */
package tuba.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import tuba.tools.hexfull.HexActivity_;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric the way Android would (the README's start command; not part of
 * the plain test run): the manifest's launcher activity, then each screen it hands over to, or,
 * given -Dfile=PATH, the main screen with a VIEW intent for that file. For each screen it prints
 * the activity and the texts it shows and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String file = System.getProperty("file");
        // The user has granted the storage permission that the main screen asks for.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then the loop below never runs.
        Intent intent = file == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file)), context, HexActivity_.class);
        // The cap of five screens stops a chain of activities that start each other from running
        // forever.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // The class is loaded by the name in the intent's component; a class that is not an
            // Activity makes asSubclass throw ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Cleared so that the wait loop can tell when this activity has started another one.
            intent = null;
            // Background work (the shell, opening a file) gets up to three seconds.
            for (int wait = 0; wait < 60 && intent == null; wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // The capture comes after the wait, so it shows the screen as background work left it,
            // even when a next screen was started.
            show(activity, screen);
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a width or height of zero makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screen number keeps repeated screens apart, as in screen2-HexActivity_.png.
        File picture = new File("target", "screen" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + picture.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, indented three spaces under the activity header.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
