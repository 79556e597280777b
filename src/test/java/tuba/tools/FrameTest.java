/*
 * Covers what surrounds the hex screen: the splash that prepares the shell and hands over, its
 * failure path, the full-screen banner, and what the app reports to its tracker. Every check on
 * reporting goes through tracked(), which walks the tracker's recorded hits, each a map from field
 * name to value. The splash tests poll the main looper for up to about five seconds, waiting for a
 * started activity or a dialog, because the splash finishes its work later.
 */
package tuba.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import tuba.tools.ads.FullScreenBanner_;
import tuba.tools.hexfull.HexActivity_;
import tuba.tools.hexfull.R;
import tuba.tools.prefs.AppPrefs;
import tuba.tools.shell.RootHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    /**
     * Taken from the runner when the test object is made, so each test uses that test's
     * application instance.
     */
    private final HexApp app = (HexApp) RuntimeEnvironment.getApplication();

    private boolean tracked(String type, String field, String value) {
        // A hit matches when its type is equal and the named field holds the value; a hit without
        // that field yields null and never matches.
        for (Map<String, String> hit : app.getTracker().hits) {
            if (type.equals(hit.get("type")) && value.equals(hit.get(field))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void splashInstallsBusyboxStartsTheShellAndOpensTheMainScreen() throws Exception {
        AppPrefs prefs = new AppPrefs(app);
        HexSplash_ splash = Robolectric.buildActivity(HexSplash_.class).setup().get();
        Intent next = null;
        // 200 waits of 25 ms give the splash about five seconds to start the next screen.
        for (int wait = 0; wait < 200 && next == null; wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(HexActivity_.class.getName(), next.getComponent().getClassName());
        // When the main screen is started, the status text still reads start_shell.
        assertEquals(app.getString(R.string.start_shell), ((TextView) splash.findViewById(R.id.process_text)).getText());
        // Success leaves an executable busybox in the files folder and a shell that is reported as
        // available.
        assertTrue(new File(app.getFilesDir(), "busybox").canExecute());
        assertTrue(RootHelper.getInstance().isHasTerminal());

        // The main screen is built from the very intent the splash sent.
        HexActivity_ main = Robolectric.buildActivity(HexActivity_.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.open_file_block).getVisibility());
        // With no file given, the main screen shows the open-file block and the license-checked
        // preference stays false.
        assertFalse(prefs.getLicenseChecked().get());
        // Both the splash and the main screen report a screen view under these names.
        assertTrue(tracked("screenview", "screen", "Splash"));
        assertTrue(tracked("screenview", "screen", "HexTableActivity"));
    }

    @Test
    public void splashShowsAShellErrorAndNoMainScreenAndItsOkClosesTheSplash() throws Exception {
        // A folder stands where busybox is to be written, so installing it fails.
        new File(app.getFilesDir(), "busybox").mkdirs();
        HexSplash_ splash = Robolectric.buildActivity(HexSplash_.class).setup().get();
        AlertDialog dialog = null;
        for (int wait = 0; wait < 200 && dialog == null; wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        // The error dialog's message names the file that failed, and no next screen is started.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("busybox"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the positive button finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bannerShowsItsTextAndOpensTheLinkOrTheStorePage() {
        Intent intent = new Intent(app, FullScreenBanner_.class).putExtra("text", "Try it")
                .putExtra("image", "file:///none.png").putExtra("url", "http://localhost/page");
        FullScreenBanner_ banner = Robolectric.buildActivity(FullScreenBanner_.class, intent).setup().get();
        TextView title = (TextView) banner.findViewById(R.id.title);
        assertEquals("Try it", title.getText().toString());
        // Clicking the title opens the url extra through a VIEW intent and records a click event.
        title.performClick();
        Intent opened = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost/page", opened.getDataString());
        assertTrue(tracked("event", "action", "click"));
        banner.findViewById(R.id.close).performClick();
        // The close view finishes the banner.
        assertTrue(banner.isFinishing());

        // Adding a pack extra to the same intent makes the logo open a page whose data contains
        // that package name.
        FullScreenBanner_ store = Robolectric.buildActivity(FullScreenBanner_.class,
                intent.putExtra("pack", "some.app")).setup().get();
        store.findViewById(R.id.logo).performClick();
        assertTrue(shadowOf(store).getNextStartedActivity().getDataString().contains("some.app"));
    }

    @Test
    public void exceptionsAndTimingsReachTheTracker() {
        // A handled exception is recorded with fatal set to the text false.
        app.sendException(new IOException("disk gone"));
        // The timing value is recorded as text, so 12 is matched as "12"; the null argument is
        // passed through unchanged.
        app.sendTiming("speed", "search", null, 12);
        assertTrue(tracked("exception", "fatal", "false"));
        assertTrue(tracked("timing", "value", "12"));
    }
}
