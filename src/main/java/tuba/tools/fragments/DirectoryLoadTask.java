/*
 * Lists one directory in the background and fills the owning FileChooserFragment's list with the
 * result. onPreExecute hides the list and shows the progress spinner, doInBackground hands the
 * first parameter to loadDirectory, and onPostExecute passes the list to showResult on the UI
 * thread. loadDirectory writes the new path into the fragment's currentPath and its settings, and
 * shows errors by returning null and leaving a message in errorMessage. showResult then either
 * shows that message as a toast or installs a new FileListAdapter and updates the path label.
 */
package tuba.tools.fragments;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tuba.tools.files.FileComparator;
import tuba.tools.files.FileItem;
import tuba.tools.files.FileListAdapter;
import tuba.tools.files.FileType;
import tuba.tools.shell.RootHelper;

class DirectoryLoadTask extends AsyncTask {
    /**
     * Holds the message of the last failure in loadDirectory; it is read by showResult only when
     * the result is null, and onPreExecute clears it so a later run never shows an older error.
     */
    private String errorMessage;
    final FileChooserFragment fragment;

    DirectoryLoadTask(FileChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs off the UI thread; params[0] must be the directory path as a String.
        return this.loadDirectory((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showResult((ArrayList) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clears any error left from an earlier run, then hides the list behind the progress
        // spinner until showResult restores both.
        this.errorMessage = null;
        this.fragment.getActivity().setProgressBarIndeterminateVisibility(true);
        this.fragment.setListShown(false);
    }

    protected ArrayList loadDirectory(String... params) {
        // The path is stored in the fragment and in settings before listing starts, so even a
        // failed listing leaves currentPath and the saved path pointing at the requested
        // directory.
        this.fragment.currentPath = params[0];
        this.fragment.settings.getCurrentPath().put(this.fragment.currentPath);
        ArrayList items = new ArrayList();
        try {
            File directory = new File(this.fragment.currentPath);
            List<File> files = RootHelper.getInstance().listFiles(this.fragment.getActivity(), this.fragment.currentPath);
            // Every directory except "/" gets two navigation entries, one for root and one for the
            // parent; for "/sdcard/Download" the parent entry is "/sdcard".
            if (!this.fragment.currentPath.equals("/")) {
                items.add(new FileItem("/", FileType.ROOT_FILE));
                items.add(new FileItem(directory.getParent(), FileType.PARENT_FILE));
            }

            for (File file : files) {
                items.add(new FileItem(file));
            }

            // The navigation entries are sorted together with the files, so their place in the
            // list depends on FileComparator.
            Collections.sort(items, new FileComparator());
        } catch (Throwable error) {
            error.printStackTrace();
            this.errorMessage = error.getMessage();
            items = null;
        }

        return items;
    }

    protected void showResult(ArrayList result) {
        super.onPostExecute(result);
        // The task can finish after the fragment has lost its activity or its view; in that case
        // the result is dropped and the UI is left alone.
        if (this.fragment.getActivity() != null && this.fragment.getView() != null) {
            this.fragment.setListShown(true);
            this.fragment.getActivity().setProgressBarIndeterminateVisibility(false);
            if (result == null) {
                Toast.makeText(this.fragment.getActivity(), this.errorMessage, Toast.LENGTH_LONG).show();
            } else {
                // The list is kept in fileItems as well as in the new adapter.
                this.fragment.fileItems = result;
                this.fragment.pathLabel.setText(" > " + this.fragment.currentPath);
                FileListAdapter adapter = new FileListAdapter(this.fragment.getActivity(), result);
                this.fragment.setListAdapter(adapter);
            }
        }
    }
}
