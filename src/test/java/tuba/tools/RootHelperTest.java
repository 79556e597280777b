/*
 * Checks the shell wrapper against a real non-root shell running over the installed busybox. A
 * failed listing or mkdir must surface as an IOException carrying the shell's own message, and a
 * root shell that cannot start must leave no terminal behind. RootHelper is one shared instance,
 * so startShell installs busybox and starts a non-root terminal before every test.
 */
package tuba.tools;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import tuba.tools.shell.RootHelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RootHelperTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private final RootHelper shell = RootHelper.getInstance();

    @Before
    public void startShell() throws IOException {
        RootHelper.installBusybox(app);
        shell.startTerminal(app, false);
    }

    @Test
    public void listingAFolderTheShellCannotListFails() {
        try {
            // The folder was never made, so the listing must fail with a message that names it.
            shell.listFiles(app, temp.getRoot() + "/gone");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("gone"));
        }
    }

    @Test
    public void creatingAFolderFailsWithTheShellsMessage() throws IOException {
        File made = new File(temp.getRoot(), "made");
        // The first create succeeds on disk, and the second create of the same path must fail and
        // pass on the shell's text, which mentions that the folder exists.
        shell.createNewDirectory(app, made.getPath());
        assertTrue(made.isDirectory());
        try {
            shell.createNewDirectory(app, made.getPath());
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("exists"));
        }
    }

    @Test
    public void aRootShellThatCannotStartLeavesNoShell() {
        try {
            // Asking for a root shell here must throw; afterwards isHasTerminal is false, so the
            // failed start also dropped the non-root terminal that startShell had running.
            shell.startTerminal(app, true);
            fail();
        } catch (IOException e) {
            assertFalse(shell.isHasTerminal());
        }
    }
}
