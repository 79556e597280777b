/*
 * Exercises the file browser on a real temporary folder. Setup makes a folder holding two files
 * and a subfolder, stores it as the current path in the app prefs, and opens the browser with
 * result code 4, a default file name and a title. Listing is not done at once, so rows() keeps
 * pumping the main looper until the path label, the list's visibility and the row count all match,
 * and only then reads the row texts. The tests then tap, long-press, search or add entries and
 * check the rows, the popup or the result the browser hands back.
 */
package tuba.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tuba.tools.hexfull.R;
import tuba.tools.prefs.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileBrowseTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File dir;
    private HexFileBrowseActivity_ activity;
    private ListView list;

    @Before
    public void openFolder() throws Exception {
        // The folder name holds a space and quotes, so every path the tests compare carries them
        // too.
        dir = temp.newFolder("my 'files'");
        new File(dir, "b.bin").createNewFile();
        new File(dir, "A.txt").createNewFile();
        new File(dir, "sub").mkdir();
        new File(dir, "sub/inner.dat").createNewFile();
        HexApp app = (HexApp) RuntimeEnvironment.getApplication();
        // Stored before the activity is built; rows() then expects the browser to show this
        // folder.
        new AppPrefs(app).getCurrentPath().put(dir.getPath());
        // withCode(4) becomes the result code the browser finishes with, and withFileName fills
        // the name field of the add dialog, as create() checks.
        Intent intent = HexFileBrowseActivity_.intentBuilder(app).withCode(4).withFileName("new.bin").get()
                .putExtra("title", "Pick");
        activity = Robolectric.buildActivity(HexFileBrowseActivity_.class, intent).setup().get();
        // Five rows: the two navigation rows, the subfolder and the two files.
        rows(dir.getPath(), 5);
        assertEquals("Pick", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** Waits until the listing or filtering has settled on the given rows. */
    private List<String> rows(String path, int count) throws Exception {
        TextView label = (TextView) activity.findViewById(R.id.path);
        list = (ListView) activity.findViewById(android.R.id.list);
        // Up to 200 waits of 25 ms, about five seconds; a timeout does not fail here, and the
        // caller's assertion reports the rows that were actually found.
        for (int wait = 0; wait < 200 && !(label.getText().toString().equals(" > " + path)
                && ((View) list.getParent()).getVisibility() == View.VISIBLE && list.getAdapter().getCount() == count); wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter's getView, and its text is read from the row's
            // text view.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file_choiser_row_text))
                    .getText().toString());
        }
        return rows;
    }

    private void tap(int position) {
        // The built row view is passed in so the click handler gets a real view; the position also
        // serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void listsEntersAFolderAndGoesBackBeforeLeaving() throws Exception {
        // The "/" and "/.." rows come first, then folders with a leading slash, then files, with
        // A.txt before b.bin.
        assertEquals(Arrays.asList("/", "/..", "/sub", "A.txt", "b.bin"), rows(dir.getPath(), 5));
        // Row 2 is /sub, so this tap enters that folder.
        tap(2);
        assertEquals(Arrays.asList("/", "/..", "inner.dat"), rows(dir.getPath() + "/sub", 3));
        // The first back press returns to the parent folder; only the second one finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(5, rows(dir.getPath(), 5).size());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAFileReturnsItsPath() {
        // Row 4 is b.bin; tapping a file finishes the activity at once, with code 4 and the full
        // path in file_name.
        tap(4);
        assertTrue(activity.isFinishing());
        assertEquals(4, shadowOf(activity).getResultCode());
        assertEquals(new File(dir, "b.bin").getPath(),
                shadowOf(activity).getResultIntent().getStringExtra("file_name"));
    }

    @Test
    public void searchKeepsMatchingNamesAndClosingBringsAllBack() throws Exception {
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_file_item);
        search.expandActionView();
        ((EditText) search.getActionView()).setText("b.");
        assertEquals(Arrays.asList("b.bin"), rows(dir.getPath(), 1));
        search.collapseActionView();
        assertEquals(5, rows(dir.getPath(), 5).size());
    }

    @Test
    public void longPressShowsTheFullPath() {
        // Row 3 is A.txt, and a long press on it opens a popup holding its full path.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(3, null, list), 3, 3);
        TextView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupText);
        assertEquals(new File(dir, "A.txt").getPath(), popup.getText().toString());
    }

    private void create(int option, String name) {
        shadowOf(activity).clickMenuItem(R.id.add_item);
        // The add item shows a platform AlertDialog with a name field prefilled with new.bin and a
        // radio group to choose between a folder and a file.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.file_name);
        assertEquals("new.bin", field.getText().toString());
        field.setText(name);
        ((RadioGroup) dialog.findViewById(R.id.create_group)).check(option);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A single idle is enough here, because later checks read the listing through the polling
        // in rows().
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addMakesAFolderIgnoresAnEmptyNameAndReturnsAFileName() throws Exception {
        create(R.id.dir_radio, "made");
        // The folder is created on disk and listed as /made, which gives six rows.
        assertTrue(new File(dir, "made").isDirectory());
        assertTrue(rows(dir.getPath(), 6).contains("/made"));
        // An empty name, for a folder or for a file, changes nothing and does not finish the
        // activity.
        create(R.id.dir_radio, "");
        create(R.id.file_radio, "");
        assertEquals(6, rows(dir.getPath(), 6).size());
        assertFalse(activity.isFinishing());
        // A named file is returned as the current folder plus the name, with code 4.
        create(R.id.file_radio, "out.bin");
        assertEquals(4, shadowOf(activity).getResultCode());
        assertEquals(dir.getPath() + "/out.bin", shadowOf(activity).getResultIntent().getStringExtra("file_name"));
    }
}
