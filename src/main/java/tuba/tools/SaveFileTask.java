/*
 * params[0] selects the document through ProviderFactory and params[1] receives its writeDiff
 * output; the document itself is not changed. The task returns the diff path or null, and
 * onPostExecute shows diff_saved with that path or io_error.
 */
package tuba.tools;

import android.widget.Toast;

import java.io.IOException;

import tuba.tools.files.ProgressTask;
import tuba.tools.files.diff.ProviderFactory;
import tuba.tools.hexfull.R;

/**
 * Writes the changes of the document at the first path as a diff file at the second path.
 */
class SaveFileTask extends ProgressTask {

    SaveFileTask(HexTableActivity activity) {
        super(activity, activity.getString(R.string.processing), false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            ProviderFactory.getInstance().getProvider((String) params[0]).writeDiff((String) params[1]);
            // The diff path is returned so the message can name it.
            return params[1];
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
        } else {
            Toast.makeText(activity, activity.getString(R.string.diff_saved, result), Toast.LENGTH_LONG).show();
        }
    }
}
