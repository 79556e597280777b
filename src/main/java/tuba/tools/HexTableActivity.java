/*
 * Hosts the hex editor screen. A drawer lists the paths of open files, and the main area shows one
 * HexEditorFragment per file, tagged by its path and swapped by detach and attach inside a
 * FragmentTransaction. Open file buffers live in the ProviderFactory singleton, which is restored
 * before super.onCreate, saved in onSaveInstanceState and released on a confirmed exit. Menu items
 * start background tasks, dialogs or the file browser. The browser answers through
 * onActivityResult with request codes 1 to 4, and each answer is posted to a Handler so its work
 * runs after that callback returns. A view-binding subclass fills the public view fields and then
 * calls initViews.
 */
package tuba.tools;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import tuba.tools.files.HexUtils;
import tuba.tools.files.PermissionUtils;
import tuba.tools.files.diff.ByteProvider;
import tuba.tools.files.diff.ByteRange;
import tuba.tools.files.diff.ProviderFactory;
import tuba.tools.fragments.HexEditorFragment;
import tuba.tools.fragments.HexTableFragment_;
import tuba.tools.hexfull.R;
import tuba.tools.prefs.AppPrefs;
import tuba.tools.shell.RootHelper;
import tuba.tools.ui.BaseActivity;
import tuba.tools.ui.ByteInputDialog;
import tuba.tools.ui.JumpDialog;
import tuba.tools.ui.ReplaceDialog;

public class HexTableActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, AdapterView.OnItemClickListener {

    /**
     * Set by the binding subclass before initViews runs; supplies the current browse directory and
     * the license flag checked by several menu items.
     */
    public AppPrefs preferences;
    public DrawerLayout drawerLayout;
    /**
     * The adapter of this list is the one record of open tabs; save-state, menu inflation, tab
     * clicks and close-tab all read it.
     */
    public ListView drawerList;

    /**
     * Null while the drawer is locked because no file is open, so onPostCreate and
     * onConfigurationChanged check it first.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Time of the last back press that showed the exit toast; a second press within 3000 ms exits.
     */
    private long lastBackPressTime;
    /**
     * Path taken from the launching intent, kept so onRequestPermissionsResult can retry opening
     * it after the permission prompt.
     */
    private String filePath;


    /**
     * Both handlers are created with the activity on the main thread, so posted runnables run on
     * the UI thread after the current callback has finished.
     */
    private Handler handler = new Handler();
    private Handler permissionHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the open-file buffers before super.onCreate, so they exist when the superclass
        // recreates saved fragments.
        ProviderFactory.getInstance().restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries whatever grantResults holds; an empty filePath means the activity was not
        // launched with a file to open.
        if (!TextUtils.isEmpty(filePath)) {
            permissionHandler.post(() -> reopenFile());
        }
    }

    final void reopenFile() {
        openFileByPath(filePath);
    }

    /**
     * Runs once views are bound. The drawer starts locked with an empty adapter. If the factory
     * already holds open files, the open prompt is hidden, the files are listed and the drawer is
     * unlocked. A file URI in the intent is decoded, its parent is stored as the browse directory,
     * and the file is opened if write-storage permission is held; otherwise permission is
     * requested and the open resumes in onRequestPermissionsResult.
     */
    public void initViews() {
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        resetDrawer();
        drawerList.setAdapter(new ArrayAdapter<>(this, R.layout.drawer_item, R.id.file_name));
        drawerList.setOnItemClickListener(this);
        ArrayList<String> files = ProviderFactory.getInstance().getOpenedFiles();
        if (files != null && !files.isEmpty()) {
            findViewById(R.id.open_file_block).setVisibility(View.GONE);
            drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_item, R.id.file_name, files));
            enableDrawer();
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                // Decoded with the platform default charset, so for example "%20" in the encoded
                // path becomes a space.
                filePath = URLDecoder.decode(uri.getEncodedPath(),
                                             Charset.defaultCharset().name());
                // Clears the data so a later initViews on this intent does not open the same file
                // again.
                getIntent().setData(null);
                File file = new File(filePath);
                // A bare name such as "data.bin" has no parent, so the root directory is stored
                // instead.
                if (file.getParent() == null) {
                    preferences.getCurrentPath().put("/");
                } else {
                    preferences.getCurrentPath().put(file.getParent());
                }
                if (!PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {
                    openFileByPath(filePath);
                }
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        // The menu chosen depends on whether the tab list is empty, so it is rebuilt after the
        // list may have changed.
        supportInvalidateOptionsMenu();
    }

    public void openFile() {
        // Request code 1 makes onActivityResult hand the chosen path to postOpenFile.
        browseFiles(1, null);
    }

    @Override
    public void onBackPressed() {
        // closeEditor returning true means the fragment used the back press. Otherwise the first
        // press shows the toast and records the time, and a press within 3 seconds releases every
        // open provider and leaves.
        if (getCurrentFragment() == null || !getCurrentFragment().closeEditor()) {
            if (System.currentTimeMillis() - lastBackPressTime < 3000) {
                ProviderFactory.getInstance().releaseAll();
                super.onBackPressed();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, getString(R.string.exit_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies each tab path from the drawer adapter into the bundle, followed by the toolbar
        // title and the provider state.
        ListAdapter adapter = drawerList.getAdapter();
        ArrayList<String> openedFiles = new ArrayList<String>(adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            openedFiles.add((String) adapter.getItem(i));
        }
        outState.putStringArrayList("opened_files", openedFiles);
        if (getSupportActionBar().getTitle() != null) {
            outState.putString("title", getSupportActionBar().getTitle().toString());
        }
        ProviderFactory.getInstance().saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the same adapter that lists the tabs; openFileByPath shows an
        // existing fragment or loads the file.
        openFileByPath((String) drawerList.getAdapter().getItem(position));
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        ListAdapter adapter = drawerList.getAdapter();
        // A missing or empty tab list gives the reduced menu for the no-file state.
        if (adapter == null || adapter.isEmpty()) {
            getMenuInflater().inflate(R.menu.mainmenu_no_opened, menu);
        } else {
            getMenuInflater().inflate(R.menu.mainmenu, menu);
        }
        return result;
    }

    /**
     * Returns the provider for the visible fragment's file. It returns null when no fragment is
     * shown, when the file name is the string "null", or when the factory lookup throws.
     */
    final ByteProvider getCurrentDocument() {
        ByteProvider document = null;
        if (getCurrentFragment() != null) {
            String fileName = getCurrentFragment().getFileName();
            if (!fileName.equals("null")) {
                try {
                    document = ProviderFactory.getInstance().getProvider(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return document;
    }

    /**
     * The fragment in the main container, or null when none is there.
     */
    final HexEditorFragment getCurrentFragment() {
        return (HexEditorFragment) getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /**
     * Locks the drawer shut and drops the toggle; used when no file is open.
     */
    private void resetDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setNavigationIcon(null);
        drawerToggle = null;
    }

    /**
     * Unlocks the drawer and installs a new toggle as its listener; syncState matches the toggle
     * icon to the drawer's current open or closed state.
     */
    final void enableDrawer() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle = new DrawerToggle(this, this, drawerLayout, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any byte editor open in the fragment is hidden before the menu item is handled.
        if (getCurrentFragment() != null) {
            getCurrentFragment().hideEditor();
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                return true;
            case R.id.open_file:
                browseFiles(1, null);
                return true;
            case R.id.close_tab:
                // Closes the file in the factory, drops its tab and removes its fragment. With no
                // tabs left, the prompt returns, the drawer locks and the menu is rebuilt.
                // Otherwise the last remaining tab is shown in the same transaction, which
                // showTableFragment commits.
                HexEditorFragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    String fileName = currentFragment.getFileName();
                    ProviderFactory.getInstance().closeFile(fileName);
                    @SuppressWarnings("unchecked") ArrayAdapter<String> tabs = (ArrayAdapter<String>) drawerList.getAdapter();
                    tabs.remove(fileName);
                    tabs.notifyDataSetChanged();
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction().remove(currentFragment);
                    if (tabs.getCount() == 0) {
                        findViewById(R.id.open_file_block).setVisibility(View.VISIBLE);
                        resetDrawer();
                        fragmentTransaction.commit();
                        supportInvalidateOptionsMenu();
                    } else {
                        // For example, with tabs [a, b, c], closing b leaves [a, c], and c is
                        // shown.
                        fileName = tabs.getItem(tabs.getCount() - 1);
                        showTableFragment(fragmentTransaction, fileName);
                    }
                }
                return true;
            case R.id.save_file:
                // Without the license flag, the market page for the full package opens instead of
                // saving.
                if (!preferences.getLicenseChecked().get()) {
                    HexUtils.openMarket(this, "tuba.tools.hexfull");
                    return true;
                } else {
                    if (getCurrentDocument() != null) {
                        // Started without a path to save the document in place; save-as passes the
                        // target path instead.
                        new SaveDocumentTask(this).execute();
                    }
                    return true;
                }
            case R.id.save_file_as:
                if (!preferences.getLicenseChecked().get()) {
                    return true;
                } else {
                    ByteProvider doc = getCurrentDocument();
                    if (doc != null) {
                        showSaveAsDialog(doc.getPath());
                    }
                    return true;
                }
            case R.id.find:
                if (!preferences.getLicenseChecked().get() && System.currentTimeMillis() % 3 == 0) {
                    HexUtils.openMarket(this, "tuba.tools.hexfull");
                    return true;
                } else if (getCurrentDocument() != null) {
                    ReplaceDialog dialog = ReplaceDialog.newInstance();
                    dialog.setListener(TableDataListener.create(this));
                    dialog.show(getSupportFragmentManager(), ByteInputDialog.TAG);
                }
                return true;
            case R.id.jump:
                ByteProvider doc = getCurrentDocument();
                if (doc != null) {
                    JumpDialog dialog = JumpDialog.newInstance();
                    dialog.setListener(TableFilteredDataListener.create(this, doc));
                    dialog.show(getSupportFragmentManager(), ByteInputDialog.TAG);
                }
                return true;
            // Marks the provider's stored marked section again and scrolls to its start; no bytes
            // are changed here.
            case R.id.edit_undo:
                ByteProvider currentDocument = getCurrentDocument();
                if (currentDocument != null) {
                    ByteRange oldSelection = currentDocument.getMarkedSection();
                    if (oldSelection != null) {
                        getCurrentFragment().getTable().setMarkedSection(oldSelection);
                        getCurrentFragment().getTable().scrollToPosition(oldSelection.getStart());
                    }
                }
                return true;
            case R.id.save_diff:
                ByteProvider provider = getCurrentDocument();
                if (provider == null) {
                    return true;
                }
                // An unmodified file gets a toast. Otherwise the save dialog proposes the file
                // path with ".diff" added, e.g. "/sdcard/a.bin.diff".
                if (!provider.isModified()) {
                    Toast.makeText(HexTableActivity.this,
                                   R.string.no_changes,
                                   Toast.LENGTH_LONG).show();
                    return true;
                }
                showSelectFileDialog(provider.getPath() + ".diff");
                return true;
            case R.id.apply_diff:
                ByteProvider currentProvider = getCurrentDocument();
                if (currentProvider != null) {
                    // Unsaved edits need confirmation first: yes browses for the diff file through
                    // onApplyDiffConfirmed, and no does nothing.
                    if (currentProvider.hasUnsavedData()) {
                        new AlertDialog.Builder(this).setMessage(getString(R.string.unsaved_data_alert))
                                .setPositiveButton(getString(android.R.string.yes),
                                                   (di, which) -> onApplyDiffConfirmed(di, which))
                                .setNegativeButton(getString(android.R.string.no), null)
                                .show();
                    } else {
                        browseFiles(2, null);
                    }
                }
                return true;
            case R.id.settings:
                // Request code 5 has no case in onActivityResult, so this screen ignores the
                // result.
                PreferencesActivity_.createBuilder(this)
                        .withCode(5)
                        .startForResult(5);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    final void findReplace(byte[] find, byte[] replace, boolean backward, boolean replaceAll) {
        // The search runs on a background task, which receives the arguments in this order.
        new FindReplaceTask(this, backward, replaceAll, find, replace).execute();
    }

    void onApplyDiffConfirmed(DialogInterface dialog, int which) {
        browseFiles(2, null);
    }

    final void selectOffset(final ByteProvider doc, byte[] offset, byte[] replace, boolean backward, boolean replaceAll) {
        // The offset bytes are read as an unsigned big-endian number, e.g. {0x01, 0x00} gives 256.
        // Longer inputs keep only their low 64 bits, as BigInteger.longValue does.
        long position = new BigInteger(1, offset).longValue();
        // A position equal to doc.size() passes this check; only larger positions show the size
        // toast.
        if (position > doc.size()) {
            Toast.makeText(this,
                           String.format(getString(R.string.file_size_limit), doc.size()),
                           Toast.LENGTH_SHORT).show();
        } else {
            // The marked section starts and ends at the position, and the table scrolls to it.
            getCurrentFragment().getTable().setMarkedSection(new ByteRange(position, position));
            getCurrentFragment().getTable().scrollToPosition(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Restarts the shell when it is not running, reading the root preference fresh; an
            // IOException only prints its trace.
            if (!RootHelper.getInstance().isHasTerminal()) {
                RootHelper.getInstance().startTerminal(this, new AppPrefs(this).getRootAccess().get());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request code goes to the browser as an extra and picks the branch in onActivityResult;
     * fileName is the starting path, or null for none.
     */
    protected void browseFiles(int requestCode, String fileName) {
        HexFileBrowseActivity_.intentBuilder(this)
                .withCode(requestCode)
                .withFileName(fileName)
                .startForResult(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (data != null && data.getExtras() != null) {
            // The chosen path comes in the "file_name" extra; with no data or extras it stays
            // null.
            path = data.getExtras().getString("file_name");
        }
        // Each branch posts its work, so fragment transactions and dialogs are started after this
        // callback returns.
        switch (requestCode) {
            case 1:
                //открытие первого файла
                if (!TextUtils.isEmpty(path)) {
                    String fileName = path;
                    handler.post(() -> postOpenFile(fileName));
                }
                break;
            case 2:
                //открытие второго файла для сравнения
                if (!TextUtils.isEmpty(path)) {
                    String fileName = path;
                    handler.post(() -> applyDiff(fileName));
                }
                break;
            case 3:
                // путь для сохранения diff
                if (!TextUtils.isEmpty(path)) {
                    String fileName = path;
                    handler.post(() -> postShowSelectFileDialog(fileName));
                }
                break;
            case 4:
                // путь для выбора файла для сохранения
                final String fileName = path;
                handler.post(() -> postShowSaveAsDialog(fileName));
                break;
        }
    }

    final void postOpenFile(String fileName) {
        openFileByPath(fileName);
    }

    final void applyDiff(String fileName) {
        // Passes the current file's path and the chosen diff file to LoadDiffTask; with no current
        // document, nothing happens.
        if (getCurrentDocument() != null) {
            new LoadDiffTask(this)
                    .execute(getCurrentDocument().getPath(), fileName);
        }
    }

    final void postShowSelectFileDialog(String fileName) {
        showSelectFileDialog(fileName);
    }

    final void postShowSaveAsDialog(String fileName) {
        showSaveAsDialog(fileName);
    }

    /**
     * A file already loaded only gets its fragment shown with a fade, and the menu is rebuilt;
     * otherwise OpenFileTask loads it.
     */
    private void openFileByPath(final String filePath) {
        if (ProviderFactory.getInstance().isOpened(filePath)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            showTableFragment(fragmentTransaction, filePath);
            supportInvalidateOptionsMenu();
        } else {
            new OpenFileTask(this).execute(filePath);
        }
    }

    /**
     * Fragments are tagged by file path, so each file keeps one fragment. The shown fragment is
     * detached, then the target is attached again if it exists. If it does not exist, a new
     * HexTableFragment_ with the path as its argument replaces the container's content.
     * commitAllowingStateLoss lets this run after state was saved, but the change can be lost if
     * the activity is later restored.
     */
    private void showTableFragment(FragmentTransaction fragmentTransaction, String fileName) {
        HexEditorFragment tableFragment = getCurrentFragment();
        if (tableFragment != null) {
            fragmentTransaction.detach(tableFragment);
        }
        findViewById(R.id.open_file_block).setVisibility(View.GONE);
        HexEditorFragment currentFragment = (HexEditorFragment) getSupportFragmentManager().findFragmentByTag(fileName);
        if (currentFragment == null) {
            fragmentTransaction.replace(R.id.main_layout,
                                        HexTableFragment_.builder()
                                                .arg("TableFragment.file_name", fileName)
                                                .build(),
                                        fileName);
        } else {
            fragmentTransaction.attach(currentFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Dialog for the diff target path. OK runs SaveFileTask from the current document's path to
     * the entered path. Browse opens the browser with code 3, and its answer reopens this dialog
     * with the chosen path.
     */
    private void showSelectFileDialog(final String fileName) {
        Bundle args = new Bundle();
        args.putString("SelectFileDialog.file_name", fileName);
        SaveFileDialog dialog = new SaveFileDialog();
        dialog.setArguments(args);
        // The lambda captures the dialog so the path is read as typed when the user confirms.
        dialog.setPositiveListener((di, i) -> onSaveDiffConfirmed(dialog, di, i));
        dialog.setBrowseListener((di, i) -> onBrowseRequested(fileName, di, i));
        dialog.show(getSupportFragmentManager(), "SelectFileDialog");
    }

    private void onSaveDiffConfirmed(SaveFileDialog dialog, DialogInterface di, int i) {
        if (getCurrentDocument() != null) {
            new SaveFileTask(this).execute(getCurrentDocument().getPath(), dialog.getFilePath());
        }
        di.dismiss();
    }

    void onBrowseRequested(String currentPath, DialogInterface dialog, int which) {
        browseFiles(3, currentPath);
        dialog.dismiss();
    }

    /**
     * The same dialog, used for save-as: OK runs SaveDocumentTask with the entered path, and
     * Browse uses request code 4.
     */
    private void showSaveAsDialog(final String filePath) {
        Bundle args = new Bundle();
        args.putString("SelectFileDialog.file_name", filePath);
        SaveFileDialog dialog = new SaveFileDialog();
        dialog.setArguments(args);
        dialog.setPositiveListener((di, i) -> onSaveAsConfirmed(dialog, di, i));
        dialog.setBrowseListener((di, i) -> onBrowseSaveAsRequested(filePath, di, i));
        dialog.show(getSupportFragmentManager(), "SelectFileDialog");
    }

    void onSaveAsConfirmed(SaveFileDialog dialog, DialogInterface di, int i) {
        new SaveDocumentTask(this).execute(dialog.getFilePath());
        di.dismiss();
    }

    void onBrowseSaveAsRequested(String currentPath, DialogInterface dialog, int which) {
        browseFiles(4, currentPath);
        dialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this screen name through the app instance each time the activity starts.
        HexApp_.getInstance().sendScreen("HexTableActivity");
    }
}
