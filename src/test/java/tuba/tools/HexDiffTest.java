/*
 * Drives the two-file compare screen under Robolectric. Each test answers the file browser
 * requests the activity starts, first for the original file and then for the modified one. It then
 * waits on the main looper for the background comparison to reach the two hex tables. The checks
 * cover the offsets each side marks as changed, that scrolling or pinching one table moves the
 * other the same way, and the three ways the screen closes: no pick, a cancelled progress dialog,
 * and an unreadable file. The last test calls DiffTask directly to show that a cancelled compute
 * returns null.
 */
package tuba.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import tuba.tools.data.diff.DiffTask;
import tuba.tools.fragments.HexEditorFragment;
import tuba.tools.fragments.ProgressDialogFragment;
import tuba.tools.files.diff.ByteProvider;
import tuba.tools.hexfull.R;
import tuba.tools.ui.HexTable;
import tuba.tools.ui.HexTableTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HexDiffTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Written fresh for each test by makeFiles; the second file is the first with six bytes
     * overwritten and eight bytes appended.
     */
    private File first, second;
    private HexDiffActivity_ activity;

    /**
     * 64 bytes against 72: they differ at 3, 10..12 and 62..63, and the second has 8 more.
     */
    @Before
    public void makeFiles() throws Exception {
        byte[] a = new byte[64], b = new byte[72];
        for (int i = 0; i < a.length; i++) {
            a[i] = b[i] = (byte) i;
        }
        // 'x' differs from every byte it replaces, since those bytes held 3, 10, 11, 12, 62 and
        // 63; b[64..71] stay zero and form the extra tail.
        b[3] = b[10] = b[11] = b[12] = b[62] = b[63] = 'x';
        first = temp.newFile("a.bin");
        second = temp.newFile("b.bin");
        Files.write(first.toPath(), a);
        Files.write(second.toPath(), b);
        // Built only after both files exist; pick drains the looper first and then expects the
        // activity's first browser request to be waiting.
        activity = Robolectric.buildActivity(HexDiffActivity_.class).setup().get();
    }

    @Test
    public void comparesTwoPickedFilesInTablesThatMoveTogether() throws Exception {
        // The first request carries no earlier file name, while the second carries the first
        // file's name, a.bin, which pick asserts.
        pick(1, null, first.getPath());
        pick(2, "a.bin", second.getPath());
        HexTable table1 = table(R.id.original_table), table2 = table(R.id.modified_table);
        // The compare finishes off the main thread, so this loop sleeps and drains the looper
        // until the second table has a provider, giving up after 100 rounds of 20 ms, about two
        // seconds.
        for (int wait = 0; wait < 100 && table2.getProvider() == null; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(first.getPath(), table1.getProvider().getPath());
        assertEquals(second.getPath(), table2.getProvider().getPath());
        // Only the six overwritten offsets count as changed in the 64-byte original, while the
        // modified side also marks its eight extra bytes, 64 through 71.
        assertEquals("3 10 11 12 62 63", changed(table1.getProvider()));
        assertEquals("3 10 11 12 62 63 64 65 66 67 68 69 70 71", changed(table2.getProvider()));
        // Once the results are shown, the progress dialog fragment is no longer attached.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));

        long t = SystemClock.uptimeMillis();
        // A drag upward from y 200 to y 50 in three steps of 50 pixels scrolls table1 forward, and
        // the equal pointers show that table2 followed.
        table1.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 3; i++) {
            table1.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 200 - 50 * i, 0));
        }
        assertTrue(table1.getDataPointer() > 0);
        assertEquals(table1.getDataPointer(), table2.getDataPointer());

        int columns = table2.getColumns();
        t += 100;
        // The down event is the first finger, and the pointer-down with index 1 shifted into the
        // action adds the second; the spread then grows from 60 to 220, so the column count falls
        // on table2 and table1 must match it.
        table2.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 140, 0));
        table2.onTouchEvent(HexTableTest.pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, t, 60));
        for (int i = 1; i <= 4; i++) {
            table2.onTouchEvent(HexTableTest.pinch(MotionEvent.ACTION_MOVE, t, t + 20 * i, 60 + 40 * i));
        }
        assertTrue(table2.getColumns() < columns);
        assertEquals(table2.getColumns(), table1.getColumns());
    }

    @Test
    public void noPickClosesTheScreen() {
        // With a null path, pick sends RESULT_OK without a data intent, and that alone must finish
        // the activity.
        pick(1, null, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheProgressClosesTheScreen() throws Exception {
        pick(1, null, first.getPath());
        pick(2, "a.bin", second.getPath());
        ProgressDialogFragment progress = null;
        // The loop steps the looper one message at a time and looks for the fragment after each
        // one, so it can catch the dialog before later messages remove it.
        for (int wait = 0; wait < 100 && progress == null; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).runOneTask();
            progress = (ProgressDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
        }
        // Back on the dialog cancels it, and draining the looper lets the cancel reach the
        // activity.
        progress.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableFileGivesItsMessageAndCloses() throws Exception {
        pick(1, null, first.getPath());
        // gone.bin is never created, so reading the second file fails, and the toast must name
        // that file.
        pick(2, "a.bin", new File(temp.getRoot(), "gone.bin").getPath());
        for (int wait = 0; wait < 100 && !activity.isFinishing(); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("gone.bin"));
    }

    @Test
    public void cancelledComputeStops() {
        // No activity is involved here: the task is cancelled before compute ever runs, and
        // compute must still return null rather than a comparison.
        DiffTask task = new DiffTask(first, second);
        task.cancel();
        assertNull(task.compute());
    }

    /**
     * Answers the next file browser the activity opened, after checking what it asked for.
     */
    private void pick(int code, String previousName, String path) {
        // Drains pending work so the activity's startActivityForResult has been recorded before
        // the request is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HexFileBrowseActivity_.class.getName(), request.getComponent().getClassName());
        assertEquals(code, request.getIntExtra("code", 0));
        assertEquals(previousName, request.getStringExtra("fileName"));
        // The reply goes back under the extra file_name, while the request carried code and
        // fileName; a null path sends RESULT_OK with no data at all.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, path == null ? null : new Intent().putExtra("file_name", path));
    }

    private HexTable table(int id) {
        // Each side of the screen is a HexEditorFragment in the layout under original_table or
        // modified_table.
        return ((HexEditorFragment) activity.getSupportFragmentManager().findFragmentById(id)).getTable();
    }

    private static String changed(ByteProvider provider) {
        StringBuilder offsets = new StringBuilder();
        // Walks every offset from 0 to size minus 1 and joins the offsets that isChanged reports
        // with single spaces, e.g. "3 10 11"; an empty string means no byte is marked.
        for (long offset = 0; offset < provider.size(); offset++) {
            if (provider.isChanged(offset)) {
                offsets.append(offsets.length() == 0 ? "" : " ").append(offset);
            }
        }
        return offsets.toString();
    }
}
