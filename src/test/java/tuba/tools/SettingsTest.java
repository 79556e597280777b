/*
 * Exercises the root_access switch on the settings screen. A click stores the new value and the
 * shell is restarted; when a root shell cannot be started, the switch goes back off with a toast
 * naming su while a plain shell keeps running. clickRootAccess prepares the shared shell and the
 * stored value first, clicks the first list row, then polls the looper until the preference and
 * the switch agree and a terminal exists.
 */
package tuba.tools;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tuba.tools.fragments.SettingsFragment;
import tuba.tools.hexfull.R;
import tuba.tools.prefs.AppPrefs;
import tuba.tools.shell.RootHelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final HexApp app = (HexApp) RuntimeEnvironment.getApplication();
    private final AppPrefs prefs = new AppPrefs(app);

    /** Opens the settings, clicks the root access switch and waits until the shell has restarted. */
    private SwitchPreferenceCompat clickRootAccess() throws Exception {
        PreferencesActivity_ activity = Robolectric.buildActivity(PreferencesActivity_.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_holder);
        SwitchPreferenceCompat rootSwitch = (SwitchPreferenceCompat) fragment.getPreferenceManager().findPreference("root_access");
        // A non-root terminal is running before the click, so a later isHasTerminal of true shows
        // that a shell exists again after the restart.
        RootHelper.installBusybox(app);
        RootHelper.getInstance().startTerminal(app, false);
        // The stored value is aligned with what the switch shows, so the wait below only ends once
        // the click has flipped the switch and the new value has been stored.
        prefs.getRootAccess().put(rootSwitch.isChecked());
        // Row 0 of the preference list is clicked as the root switch.
        fragment.getListView().findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits up to 200 rounds of 25 ms, five seconds, for the stored value to match the switch
        // and for a terminal to exist again.
        for (int wait = 0; wait < 200 && (prefs.getRootAccess().get() != rootSwitch.isChecked()
                || !RootHelper.getInstance().isHasTerminal()); wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rootSwitch;
    }

    @Test
    public void switchingRootOffRestartsTheShellAndStoresIt() throws Exception {
        // Stored as on before the activity opens, so the switch starts checked and the click turns
        // it off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("root_access", true).commit();
        assertFalse(clickRootAccess().isChecked());
        assertFalse(prefs.getRootAccess().get());
        assertTrue(RootHelper.getInstance().isHasTerminal());
    }

    @Test
    public void aRootShellThatCannotStartTurnsTheSwitchBackOffWithTheReason() throws Exception {
        // Starting from off, the click asks for root; that start fails, so the switch ends
        // unchecked again, the toast carries the reason, and a plain shell is running afterwards.
        assertFalse(clickRootAccess().isChecked());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("su"));
        assertTrue(RootHelper.getInstance().isHasTerminal());
    }
}
