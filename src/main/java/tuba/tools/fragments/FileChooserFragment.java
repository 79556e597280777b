/*
 * List fragment that lets the user browse directories and pick a file path or create a directory.
 * Listings are loaded by a DirectoryLoadTask started through loadPath, which allows one running
 * load at a time. Tapping a directory loads it, tapping a file returns its path, and
 * loadParentPath climbs back until the starting directory. A chosen path goes either through a
 * static Handler to a target fragment that implements FileResultCallback, or back to the activity
 * as a result. settings and pathLabel must be set before onActivityCreated, which reads the saved
 * path and starts a root terminal if none exists.
 */
package tuba.tools.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import tuba.tools.files.FileItem;
import tuba.tools.files.FileListAdapter;
import tuba.tools.files.HexUtils;
import tuba.tools.hexfull.R;
import tuba.tools.prefs.AppPrefs;
import tuba.tools.shell.RootHelper;

public class FileChooserFragment extends ListFragment {
    public static final String TAG = FileChooserFragment.class.getSimpleName();
    /**
     * Static, so one handler is shared by every instance; each message carries the target fragment
     * in obj, the request code in arg1 and the path under file_name.
     */
    private static final Handler resultHandler = new FileNameHandler();
    private PopupWindow popupWindow;
    /**
     * Current directory; starts at root and is replaced by the saved path in onActivityCreated.
     */
    String currentPath = "/";
    /**
     * Raw list of FileItem, which loadParentPath walks to find the parent entry.
     */
    ArrayList fileItems = null;
    /**
     * Last started directory load; loadPath checks its status so a second load is not started
     * while this one runs.
     */
    private DirectoryLoadTask loadTask;
    TextView pathLabel;
    AppPrefs settings;
    private Menu optionsMenu;
    private String startPath;
    /**
     * Filters whatever adapter is current at each text change, so it keeps working after the list
     * is reloaded.
     */
    TextWatcher nameWatcher = new FilterTextWatcher(this);
    /**
     * Name pre-filled in the create dialog's name field.
     */
    String defaultName;
    /**
     * Result code passed to setResult when the path goes back to the calling activity.
     */
    int resultCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The instance is retained across configuration changes, so its adapter survives and
        // onActivityCreated skips reloading it.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The list view built by ListFragment is nested inside the custom layout's container, so
        // ListFragment's own list handling still applies to it.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.file_choiser, parent, false);
        View listView = super.onCreateView(inflater, parent, savedInstanceState);

        if (root != null) {
            ViewGroup container = (ViewGroup) root.findViewById(R.id.container);
            container.addView(listView);
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentPath = settings.getCurrentPath().get();
        // An empty saved path falls back to root.
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = "/";
        }
        try {
            // The terminal is started only when none exists; an IOException is only printed and
            // browsing continues.
            if (!RootHelper.getInstance().isHasTerminal()) {
                RootHelper.getInstance().startTerminal(getActivity(), settings.getRootAccess().get());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A long press shows the item's full path in a popup.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                return showFilePopup(adapterView, view, position, id);
            }
        });
        setEmptyText(getString(R.string.no_data));
        pathLabel.setText(" > " + currentPath);
        // startPath is the starting directory, where loadParentPath stops going back.
        startPath = currentPath;
        // A retained fragment already has its adapter, so only the first start triggers a load.
        if (getListAdapter() == null) {
            loadPath(currentPath);
        }
    }

    /**
     * Any popup still showing is dismissed first, so at most one is open. It is offset 16 dp right
     * and 70 dp up from the pressed row. Returning true consumes the long press, so no normal item
     * click follows.
     */
    final boolean showFilePopup(AdapterView<?> adapterView, View view, int position, long id) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View popupView = layoutInflater.inflate(R.layout.popup, null);
        FileItem fileItem = (FileItem) getListAdapter().getItem(position);
        TextView textView = (TextView) popupView.findViewById(R.id.popupText);
        textView.setText(fileItem.getPath());
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Any touch on the popup closes it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return dismissPopupOnTouch(view, motionEvent);
            }
        });
        popupWindow.showAsDropDown(view, (int) HexUtils.dpToPx(16, getActivity()),
                (int) HexUtils.dpToPx(-70, getActivity()));
        return true;
    }

    /**
     * Consumes the touch, so the popup's own views never receive it.
     */
    final boolean dismissPopupOnTouch(View view, MotionEvent motionEvent) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        return true;
    }

    private void loadPath(String path) {
        // A call made while a load is running is dropped, not queued; for example a second tap
        // during a slow listing is ignored.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new DirectoryLoadTask(this);
            loadTask.execute(path);
        }
    }

    // Opens the parent entry; returns false when still at the starting directory
    public boolean loadParentPath() {
        FileListAdapter adapter = (FileListAdapter) getListAdapter();
        // Compares the paths as strings. For example, started at /sdcard and now in
        // /sdcard/Download, it loads the parent entry and returns true; back at /sdcard it returns
        // false so the caller can handle back itself.
        if (adapter != null && !currentPath.equals(startPath)) {
            for (FileItem fileItem : (ArrayList<FileItem>) fileItems) {
                if (fileItem.isParent()) {
                    loadPath(fileItem.getFile().getAbsolutePath());
                    break;
                }
            }
            // True is returned below the start even if no parent entry was found or the load was
            // dropped.
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.selectfilemenu, menu);
        MenuItem searchItem = menu.findItem(R.id.search_file_item);
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this));
        optionsMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Add counts as handled even when no listing has loaded yet and no dialog opens.
        if (item.getItemId() == R.id.add_item) {
            if (getListAdapter() != null) {
                showCreateDialog();
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onPause() {
        // The search view is collapsed before pausing, as it is when an item is tapped.
        if (optionsMenu != null) {
            MenuItemCompat.collapseActionView(optionsMenu.findItem(R.id.search_file_item));
        }
        super.onPause();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        FileItem item = (FileItem) getListAdapter().getItem(position);
        File file = item.getFile();
        if (optionsMenu != null) {
            MenuItemCompat.collapseActionView(optionsMenu.findItem(R.id.search_file_item));
        }
        // Directories open in place; any other entry ends the chooser with its absolute path.
        if (file.isDirectory()) {
            loadPath(file.getAbsolutePath());
        } else {
            returnFile(file.getAbsolutePath());
        }
    }

    // Hands the chosen path to the target fragment, or to the calling activity
    private void returnFile(String path) {
        Fragment callback = getTargetFragment();
        // Via the handler, the target receives the path when the message is processed, not during
        // this call; the chooser then pops itself off the back stack.
        if (callback != null && callback instanceof FileResultCallback) {
            Message message = resultHandler.obtainMessage();
            message.obj = callback;
            message.arg1 = getTargetRequestCode();
            Bundle data = new Bundle();
            data.putString("file_name", path);
            message.setData(data);
            resultHandler.sendMessage(message);
            getFragmentManager().popBackStack();
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("file_name", path);
            // The result is set only when the activity was started with extras, but the activity
            // finishes either way.
            if (getActivity().getIntent().getExtras() != null) {
                getActivity().setResult(resultCode, resultIntent);
            }
            getActivity().finish();
        }
    }

    private void showCreateDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View root = layoutInflater.inflate(R.layout.create_new_file, null);
        EditText textView = (EditText) root.findViewById(R.id.file_name);
        textView.setText(defaultName);
        new AlertDialog.Builder(getActivity()).setView(root)
                .setTitle(R.string.create)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        createFileOrDirectory(root, dialogInterface, which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dismissDialog(dialogInterface, which);
                    }
                })
                .create().show();
    }

    /**
     * The file option creates nothing: it returns the typed name under the current directory, e.g.
     * currentPath /sdcard and name a.bin give /sdcard/a.bin. The directory option creates it
     * through the root helper and reloads the listing. An empty name or no checked option does
     * nothing, and an IOException is shown as a long toast.
     */
    final void createFileOrDirectory(View root, DialogInterface dialogInterface, int which) {
        RadioGroup group = (RadioGroup) root.findViewById(R.id.create_group);
        try {
            RootHelper helper = RootHelper.getInstance();

            TextView editText;
            String newName;
            int option = group.getCheckedRadioButtonId();
            if (option == R.id.file_radio) {
                editText = (TextView) root.findViewById(R.id.file_name);
                newName = editText.getText().toString();
                if (!TextUtils.isEmpty(newName)) {
                    returnFile(currentPath + "/" + newName);
                }
            } else if (option == R.id.dir_radio) {
                editText = (TextView) root.findViewById(R.id.file_name);
                newName = editText.getText().toString();
                if (!TextUtils.isEmpty(newName)) {
                    helper.createNewDirectory(getActivity(), currentPath + "/" + newName);
                    loadPath(currentPath);
                }
            }
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Cancel only closes the dialog.
     */
    static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

}
