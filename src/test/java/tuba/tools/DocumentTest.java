/*
 * Each test builds the main activity fresh and feeds it files through onActivityResult, as if the
 * browser had returned them. It then drives menus, dialogs or direct calls and checks the bytes on
 * disk, the drawer, toasts or the marked range. Results of background tasks come back through the
 * main looper, so every action is followed by idle(), which pumps the looper for about 300 ms. The
 * provider factory is shared by all tests and is emptied after each one, so a test cannot rely on
 * files that another test opened.
 */
package tuba.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import tuba.tools.files.diff.ByteProvider;
import tuba.tools.files.diff.ByteRange;
import tuba.tools.files.diff.ProviderFactory;
import tuba.tools.hexfull.HexActivity_;
import tuba.tools.hexfull.R;
import tuba.tools.ui.ByteInputDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the main screen does with documents, on files made for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    /**
     * A two-byte pattern for find and replace, copied twice into bytes(200) data.
     */
    private static final byte[] DEAD = {(byte) 0xDE, (byte) 0xAD};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept so that a test can rebuild the activity with an intent or recreate it; activity must be
     * read from it again afterwards.
     */
    private ActivityController<HexActivity_> controller;
    private HexTableActivity activity;

    @Before
    public void start() {
        // Built with no intent, so a test opens its files with pick or rebuilds the activity, as
        // the first test does.
        controller = Robolectric.buildActivity(HexActivity_.class).setup();
        activity = controller.get();
    }

    @After
    public void release() {
        // Releases every provider the test left open, because the factory's single instance
        // outlives the test.
        ProviderFactory.getInstance().releaseAll();
    }

    /**
     * Files are made in the rule's temporary folder, which is deleted after each test.
     */
    private File file(String name, byte[] data) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), data);
        return file;
    }

    private static byte[] bytes(int count) {
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            // Byte i holds i cast to byte, so any slice is easy to predict: bytes(8) is 0 to 7,
            // and values wrap past 127.
            data[i] = (byte) i;
        }
        return data;
    }

    private void idle() throws InterruptedException {
        // The tasks run on AsyncTask threads; their results come back through the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A file picked in the browser, as its result comes back. */
    private void pick(int requestCode, File file) throws InterruptedException {
        // These tests use request code 1 to open a file and 2 to pick the diff after apply_diff;
        // the path travels in the file_name extra.
        activity.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("file_name", file.getPath()));
        idle();
    }

    private void menu(int id) throws InterruptedException {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private ByteRange marked() {
        // Start and end are both inclusive: a jump to one offset gives start equal to end, and a
        // two-byte change at 5 gives 5 to 6.
        return activity.getCurrentFragment().getTable().getMarkedSection();
    }

    private void clickSave(String expectedPath, String path) throws InterruptedException {
        // Finds the save dialog by its fragment tag, checks the path it proposes, then types the
        // wanted path and presses the positive button.
        SaveFileDialog dialog = (SaveFileDialog) activity.getSupportFragmentManager().findFragmentByTag("SelectFileDialog");
        assertEquals(expectedPath, dialog.getFilePath());
        ((EditText) dialog.getDialog().findViewById(R.id.file_name)).setText(path);
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void filesOpenInTabsSwitchFromTheDrawerSurviveRecreationAndClose() throws Exception {
        File first = file("first.bin", bytes(64));
        File second = file("second.bin", new byte[]{9, 8, 7});
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A VIEW intent at start opens the first file and pick adds the second, which gives two
        // tabs.
        controller = Robolectric.buildActivity(HexActivity_.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(first))).setup();
        activity = controller.get();
        idle();
        pick(1, second);
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals(2, drawer.getAdapter().getCount());
        // The drawer lists paths in the order they were opened, and the file picked last becomes
        // the current tab.
        assertEquals(first.getPath(), drawer.getAdapter().getItem(0));
        assertEquals(second.getPath(), activity.getCurrentFragment().getFileName());
        assertArrayEquals(new byte[]{9, 8, 7}, activity.getCurrentFragment().getTable().getProvider().readBytes(0, 3));
        assertEquals(View.GONE, activity.findViewById(R.id.open_file_block).getVisibility());

        drawer.performItemClick(null, 0, 0);
        idle();
        assertEquals(first.getPath(), activity.getCurrentFragment().getFileName());
        // Only 16 bytes are compared, because bytes(64) starts with 0 to 15.
        assertArrayEquals(bytes(16), activity.getCurrentFragment().getTable().getProvider().readBytes(0, 16));

        // Recreation must keep both tabs and the tab that was selected, which is the first one
        // after the drawer click.
        controller.recreate();
        activity = controller.get();
        idle();
        drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals(2, drawer.getAdapter().getCount());
        assertEquals(first.getPath(), activity.getCurrentFragment().getFileName());

        // Closing the current tab moves to the other one; closing the last tab brings back the
        // open-file block and leaves no provider open.
        menu(R.id.close_tab);
        assertEquals(second.getPath(), activity.getCurrentFragment().getFileName());
        menu(R.id.close_tab);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_file_block).getVisibility());
        assertTrue(ProviderFactory.getInstance().getOpenedFiles().isEmpty());
    }

    @Test
    public void backTwiceLeavesAndReleasesTheFiles() throws Exception {
        // The first back press only shows the exit toast; the second one finishes the activity and
        // must release the opened file.
        pick(1, file("a.bin", bytes(4)));
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ProviderFactory.getInstance().getOpenedFiles().isEmpty());
    }

    @Test
    public void unreadableFileShowsIoError() throws Exception {
        // The file is never created, so opening it fails and the open-file block stays in place.
        pick(1, new File(folder.getRoot(), "missing.bin"));
        assertEquals(activity.getString(R.string.io_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_file_block).getVisibility());
    }

    @Test
    public void saveAsWritesANewFileAndSaveWritesTheFile() throws Exception {
        File original = file("doc.bin", bytes(8));
        File copy = new File(folder.getRoot(), "copy.bin");
        pick(1, original);
        // Changes offset 1 from 1 to 0x7F in the document only; the file on disk still holds
        // bytes(8).
        activity.getCurrentDocument().writeBytes(true, 1, new byte[]{0x7F});
        // Save and save as are behind the licence flag: these are the calls it guards.
        activity.postShowSaveAsDialog(original.getPath());
        idle();
        // The dialog proposes the original path and copy.bin is typed instead, so only the copy
        // receives the change.
        clickSave(original.getPath(), copy.getPath());
        assertEquals(0x7F, Files.readAllBytes(copy.toPath())[1]);
        assertArrayEquals(bytes(8), Files.readAllBytes(original.toPath()));

        // A plain save afterwards writes the change into the original file and clears the modified
        // state.
        new SaveDocumentTask(activity).execute();
        idle();
        // The expected bytes are 0, 0x7F, then 2 to 7: bytes(8) with the one change made above.
        byte[] expected = bytes(8);
        expected[1] = 0x7F;
        assertArrayEquals(expected, Files.readAllBytes(original.toPath()));
        assertFalse(activity.getCurrentDocument().isModified());
    }

    @Test
    public void diffOfTheChangesAppliesToAFreshCopyOfTheOriginal() throws Exception {
        File original = file("orig.bin", bytes(32));
        File fresh = file("fresh.bin", bytes(32));
        File text = file("notes.txt", "just some text".getBytes());
        pick(1, original);
        // Nothing has changed yet, so save_diff only shows the no_changes toast.
        menu(R.id.save_diff);
        assertEquals(activity.getString(R.string.no_changes), ShadowToast.getTextOfLatestToast());

        ByteProvider document = activity.getCurrentDocument();
        // Two bytes overwritten at 3 and three bytes inserted at 10 turn the 32 bytes into 35,
        // which is why 35 bytes are read.
        document.writeBytes(true, 3, new byte[]{0x55, 0x66});
        document.insertBytes(10, new byte[]{1, 2, 3});
        byte[] changed = document.readBytes(0, 35);
        menu(R.id.save_diff);
        // The proposed diff name is the document's path with .diff appended.
        File diff = new File(original.getPath() + ".diff");
        clickSave(diff.getPath(), diff.getPath());
        assertTrue(diff.length() > 0);

        // fresh.bin holds the same 32 bytes the original had, so applying the diff must produce
        // the same 35 changed bytes.
        pick(1, fresh);
        menu(R.id.apply_diff);
        // apply_diff first opens the file browser; the diff path then comes back under request
        // code 2.
        assertEquals(HexFileBrowseActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        pick(2, diff);
        assertArrayEquals(changed, activity.getCurrentDocument().readBytes(0, 35));
        // After the diff is applied the document has unsaved data, which makes the next apply_diff
        // ask before going on.
        assertTrue(activity.getCurrentDocument().hasUnsavedData());

        // With unsaved data the picker opens only after the user agrees.
        menu(R.id.apply_diff);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.unsaved_data_alert), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(HexFileBrowseActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        pick(2, text);
        // A text file is refused with a toast, and the document keeps the bytes it had.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not a diff file"));
        assertArrayEquals(changed, activity.getCurrentDocument().readBytes(0, 35));
    }

    @Test
    public void findMarksMatchesInTurnAndReplaceAllReplacesEveryOne() throws Exception {
        byte[] data = bytes(200);
        // bytes(200) only holds values 0 to 199, so the pattern occurs only at the two places it
        // is copied to, 0x20 and 0x90.
        System.arraycopy(DEAD, 0, data, 0x20, 2);
        System.arraycopy(DEAD, 0, data, 0x90, 2);
        pick(1, file("find.bin", data));
        // The find menu is behind the licence flag now and then: its dialog hands on to findReplace.
        activity.findReplace(DEAD, null, false, false);
        idle();
        assertEquals(0x20, marked().getStart());
        // The two-byte match covers 0x20 to 0x21, with the end inclusive.
        assertEquals(0x21, marked().getEnd());
        activity.findReplace(DEAD, null, false, false);
        idle();
        assertEquals(0x90, marked().getStart());
        activity.findReplace(DEAD, null, true, false);
        idle();
        assertEquals(0x20, marked().getStart());

        // With the last argument true, both matches are replaced at once and the toast reports the
        // count, 2.
        activity.findReplace(DEAD, new byte[]{(byte) 0xBE, (byte) 0xEF}, false, true);
        idle();
        ByteProvider document = activity.getCurrentDocument();
        assertEquals(-1, document.find(0, DEAD, false));
        assertArrayEquals(new byte[]{(byte) 0xBE, (byte) 0xEF}, document.readBytes(0x20, 2));
        assertArrayEquals(new byte[]{(byte) 0xBE, (byte) 0xEF}, document.readBytes(0x90, 2));
        assertEquals(activity.getString(R.string.replaced_count, 2), ShadowToast.getTextOfLatestToast());
        // Once everything has been replaced, another search only shows the not_found toast.
        activity.findReplace(DEAD, null, false, false);
        idle();
        assertEquals(activity.getString(R.string.not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jumpMarksTheOffsetAndUndoMarksTheLastChange() throws Exception {
        pick(1, file("jump.bin", bytes(0x20)));
        // The text is read as hex, so "10" marks the single offset 0x10.
        jump("10");
        assertEquals(0x10, marked().getStart());
        assertEquals(0x10, marked().getEnd());
        // 0x21 is past the end of the 0x20-byte file, so the jump is refused with a size-limit
        // toast that formats 0x20.
        jump("21");
        assertEquals(String.format(activity.getString(R.string.file_size_limit), 0x20), ShadowToast.getTextOfLatestToast());

        activity.getCurrentDocument().writeBytes(true, 5, new byte[]{1, 2});
        // Undo marks the bytes the last write touched: two bytes written at 5 give 5 to 6.
        menu(R.id.edit_undo);
        assertEquals(5, marked().getStart());
        assertEquals(6, marked().getEnd());
    }

    private void jump(String hex) throws InterruptedException {
        menu(R.id.jump);
        // The jump dialog is found by its TAG, and its find_edit field takes the offset.
        ByteInputDialog dialog = (ByteInputDialog) activity.getSupportFragmentManager().findFragmentByTag(ByteInputDialog.TAG);
        ((EditText) dialog.getDialog().findViewById(R.id.find_edit)).setText(hex);
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
