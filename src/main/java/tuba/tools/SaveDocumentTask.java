/*
 * The document is taken from the activity at construction, so a tab change while the task runs
 * does not change what is saved. doInBackground returns the target path on success or null on
 * IOException, and onPostExecute reports either one.
 */
package tuba.tools;

import android.widget.Toast;

import java.io.IOException;

import tuba.tools.files.ProgressTask;
import tuba.tools.files.diff.ByteProvider;
import tuba.tools.hexfull.R;

/**
 * Saves the current document to its own file, or, given a path, writes it there.
 */
class SaveDocumentTask extends ProgressTask {

    private final ByteProvider document;

    SaveDocumentTask(HexTableActivity activity) {
        super(activity, activity.getString(R.string.processing), false);
        // getCurrentDocument is read here, on the thread that builds the task, not in the
        // background.
        this.document = activity.getCurrentDocument();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // With no params the document goes back to its own file, which ByteProvider.save replaces
        // through a temporary file.
        String path = params.length > 0 ? (String) params[0] : document.getPath();
        try {
            document.save(path);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null) {
            Toast.makeText(activity, R.string.io_error, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.file_saved, result), Toast.LENGTH_LONG).show();
        // After saving to its own path the document is reopened with no edits, so the changed-byte
        // marks must be redrawn away.
        if (((HexTableActivity) activity).getCurrentFragment() != null) {
            ((HexTableActivity) activity).getCurrentFragment().getTable().invalidate();
        }
    }
}
