/*
 * Hosts the table fragment in a bare activity and drives it only through synthetic taps, long
 * presses, typed text and menu calls, then reads the results from the views and from the table's
 * ByteProvider. touch turns a byte offset into screen coordinates from the table's width, column
 * count and row height, so every gesture depends on the current scroll position and layout. Each
 * keystroke and menu action is followed by draining the main looper, so its writes have landed
 * before the next check. Providers come from a shared factory and are released after each test.
 */
package tuba.tools.fragments;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import tuba.tools.files.diff.ByteProvider;
import tuba.tools.files.diff.ProviderFactory;
import tuba.tools.hexfull.R;
import tuba.tools.ui.HexTable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor panel and the selection mode on a 300-byte file whose byte i holds i.
 */
@RunWith(RobolectricTestRunner.class)
public class HexEditorFragmentTest {

    private HexEditorFragment fragment;
    private HexTable table;
    /**
     * The provider the table received when the fragment loaded; the tests read edits back from it
     * directly.
     */
    private ByteProvider provider;

    @Before
    public void setUp() throws Exception {
        File file = File.createTempFile("edit", ".bin");
        file.deleteOnExit();
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(file.toPath(), data);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The file reaches the fragment only through the TableFragment.file_name argument.
        fragment = HexTableFragment_.builder().arg("TableFragment.file_name", file.getPath()).build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Loading is drained here so the table already has its provider when it is read below.
        idle();
        table = fragment.getTable();
        provider = table.getProvider();
    }

    @After
    public void tearDown() {
        ProviderFactory.getInstance().releaseAll();
    }

    @Test
    public void tappedByteIsEditedInThePanel() throws Exception {
        // A tap opens the edit block on that byte, with its address as eight hex digits and its
        // value in hex.
        tap(0x10);
        assertEquals(View.VISIBLE, view(R.id.edit_block).getVisibility());
        assertEquals("00000010", text(R.id.address_text_view));
        assertEquals("10", text(R.id.edit_edit));

        // The typed text is written to the byte at once, with no confirm step.
        type(R.id.edit_edit, "41");
        assertEquals(0x41, provider.readBytes(0x10, 1)[0]);

        // In decimal 16-bit mode the field shows bytes 0x10 and 0x11 together: 0x41 then 0x11 read
        // big-endian gives 0x4111, and after switching to little-endian it gives 0x1141.
        view(R.id.button_dec).performClick();
        view(R.id.button_short).performClick();
        assertEquals(String.valueOf(0x4111), text(R.id.edit_edit));
        view(R.id.button_le).performClick();
        assertEquals(String.valueOf(0x1141), text(R.id.edit_edit));

        // Forward moves by the two bytes of the current width, to 0x12, and shows 0x12 and 0x13
        // little-endian as 0x1312.
        view(R.id.forwardByteButton).performClick();
        assertEquals("00000012", text(R.id.address_text_view));
        assertEquals(String.valueOf(0x1312), text(R.id.edit_edit));

        // Each page of the mode pager is laid out the first time it is shown.
        ((ViewPager) view(R.id.pager)).setCurrentItem(2, false);
        idle();
        // The clicks below use buttons on this page, so it must have a real width first.
        assertTrue(view(R.id.button_le).getWidth() > 0);

        // Four bytes from 298 of the 300: the two there stay, zeros extend the data after them.
        view(R.id.button_be).performClick();
        view(R.id.button_hex).performClick();
        view(R.id.button_int).performClick();
        tap(298);
        // In big-endian hex int mode, bytes 0x2a and 0x2b are followed by two appended zeros, so
        // the size grows from 300 to 302 and byte 297 is untouched.
        assertEquals("2a2b0000", text(R.id.edit_edit));
        assertEquals(302, provider.size());
        assertArrayEquals(new byte[]{0x29, 0x2a, 0x2b, 0, 0}, provider.readBytes(297, 5));
        // At the last possible start, forward is disabled; back at 0 it is enabled again.
        assertFalse(view(R.id.forwardByteButton).isEnabled());
        tap(0);
        assertTrue(view(R.id.forwardByteButton).isEnabled());

        view(R.id.wrap_button).performClick();
        // The wrap button closes the edit block.
        assertEquals(View.GONE, view(R.id.edit_block).getVisibility());
    }

    @Test
    public void selectionModeCopiesCutsPastesFillsAndSelectsAll() throws Exception {
        // Off the cells a long press marks nothing, and a start typed then marks nothing either.
        longPress(-1);
        assertNotNull(fragment.actionMode);
        assertEquals(View.VISIBLE, view(R.id.selection_basement).getVisibility());
        view(R.id.select_from).requestFocus();
        type(R.id.select_from, "14");
        // Typing only a start leaves the length at 0, so copy has nothing to take and toasts
        // no_selected_block.
        assertEquals(0, table.getMarkedSection().getLength());
        menu(R.id.copy_item);
        assertEquals(fragment.getString(R.string.no_selected_block), ShadowToast.getTextOfLatestToast());

        // A long press on a byte sets both ends to it, and select then widens the range to
        // 0x10..0x1f, both ends inclusive.
        longPress(0x15);
        assertEquals("00000015", text(R.id.select_from));
        assertEquals("00000015", text(R.id.select_to));
        select("10", "1f");
        assertEquals(0x10, table.getMarkedSection().getStart());
        assertEquals(0x1f, table.getMarkedSection().getEnd());
        menu(R.id.copy_item);
        // Copy ends the action mode.
        assertNull(fragment.actionMode);

        longPress(0);
        // Paste waits for a tap to choose where: sixteen bytes inserted at 0x40 push the size from
        // 300 to 316 and move the old byte 0x40 to 0x50.
        menu(R.id.paste_item);
        tap(0x40);
        assertEquals(316, provider.size());
        assertArrayEquals(provider.readBytes(0x10, 16), provider.readBytes(0x40, 16));
        assertEquals(0x40, provider.readBytes(0x50, 1)[0]);

        longPress(0x4f);
        select("40", "4f");
        // Cutting the pasted range 0x40..0x4f brings the size back to 300, with 0x40 back in
        // place.
        menu(R.id.cut_item);
        assertEquals(300, provider.size());
        assertEquals(0x40, provider.readBytes(0x40, 1)[0]);

        longPress(0);
        // Paste empty asks for a fill value and a count in a dialog; four 0xff bytes inserted at
        // the tapped 0x20 give a size of 304 and read back as -1 as signed bytes.
        menu(R.id.paste_empty_item);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.fill_by_value)).setText("ff");
        ((EditText) dialog.findViewById(R.id.block_size)).setText("4");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tap(0x20);
        assertEquals(304, provider.size());
        assertArrayEquals(new byte[]{-1, -1, -1, -1, 0x20}, provider.readBytes(0x20, 5));

        longPress(0);
        // Select all marks 0 to size minus one, 303, which select_to shows as 0x12f padded to
        // eight hex digits.
        menu(R.id.select_all);
        assertEquals(0, table.getMarkedSection().getStart());
        assertEquals(303, table.getMarkedSection().getEnd());
        assertEquals("0000012f", text(R.id.select_to));

        // A To past the end cuts only the bytes the data has; the table shows what is left.
        longPress(0x10);
        select("10", "fffff");
        menu(R.id.cut_item);
        // Only 0x10 bytes remain, and with the data now shorter than the view, the pointer returns
        // to 0.
        assertEquals(0x10, provider.size());
        assertEquals(0, table.getDataPointer());
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, provider.readBytes(0, 16));
    }

    /**
     * Types the start into select_from, then the end into select_to.
     */
    private void select(String start, String end) throws InterruptedException {
        // Each field is given focus before its text is set, as a user typing into it would.
        view(R.id.select_from).requestFocus();
        type(R.id.select_from, start);
        view(R.id.select_to).requestFocus();
        type(R.id.select_to, end);
    }

    private void menu(int id) {
        // Runs the item through the action mode's menu, as a tap on it would, then drains the
        // looper.
        fragment.actionMode.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private void tap(long offset) {
        long time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, time, offset);
        // An up 50 ms after the down counts as a tap, while longPress waits a full second instead.
        touch(MotionEvent.ACTION_UP, time + 50, offset);
        idle();
    }

    private void longPress(long offset) {
        long time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, time, offset);
        // The looper is advanced a second with the finger still down, so the long-press timeout
        // fires before the up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, time + 1000, offset);
        idle();
    }

    /**
     * Kept from the last down so every later event of the same gesture carries the same down time.
     */
    private long downTime;

    /**
     * Touches the middle of the byte's hex cell; offset -1 touches the offset column.
     */
    private void touch(int action, long time, long offset) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = time;
        }
        int columns = table.getColumns();
        // The width is divided into 11 + 4 × columns character widths; with 16 columns that is 75.
        float charWidth = table.getWidth() / (11f + 4 * columns);
        // index counts from the first byte the table shows, so the offset must be on screen for
        // the touch to land on it.
        int index = (int) (offset - table.getDataPointer());
        // The byte at index i of its row sits at character 10 + 3 × (i mod columns), e.g. the
        // third byte at 16 widths; offset -1 lands one width in, inside the offset column.
        float x = offset < 0 ? charWidth : (10 + 3 * (index % columns)) * charWidth;
        // Half a row down into the byte's row, e.g. index 0x20 with 16 columns is row 2, so y is
        // 2.5 row heights.
        float y = (index / columns + 0.5f) * table.getRowHeight();
        table.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    /**
     * Each keystroke is written at once. Unlicensed, a write at a millisecond count that divides
     * by 20 opens the store page instead: the keystroke is timed clear of such a moment, as a
     * user's next one would be.
     */
    private void type(int id, String text) throws InterruptedException {
        // Polls until the millisecond count mod 20 is between 1 and 10, so the setText below lands
        // at least ten milliseconds before the next multiple of 20.
        while (System.currentTimeMillis() % 20 == 0 || System.currentTimeMillis() % 20 > 10) {
            Thread.sleep(1);
        }
        ((EditText) view(id)).setText(text);
        idle();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
