/*
 * params[0] is the document's path and params[1] the diff's path. Every outcome returns a String:
 * the success text, io_error, or the DiffException message. onPostExecute shows it and redraws the
 * current tab.
 */
package tuba.tools;

import android.widget.Toast;

import java.io.IOException;

import tuba.tools.files.DiffException;
import tuba.tools.files.ProgressTask;
import tuba.tools.files.diff.ProviderFactory;
import tuba.tools.hexfull.R;

/**
 * Applies the diff file at the second path to the document at the first path. The result is the
 * message to show.
 */
class LoadDiffTask extends ProgressTask {

    LoadDiffTask(HexTableActivity activity) {
        super(activity, activity.getString(R.string.processing), false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // applyDiff replaces the document's pieces only after the whole diff has been read and
            // checked, so a failure leaves the earlier edits in place.
            ProviderFactory.getInstance().getProvider((String) params[0]).applyDiff((String) params[1]);
            return activity.getString(R.string.diff_applied);
        } catch (IOException e) {
            e.printStackTrace();
            return activity.getString(R.string.io_error);
        } catch (DiffException e) {
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        Toast.makeText(activity, (String) result, Toast.LENGTH_LONG).show();
        // There may be no open tab, and then there is nothing to redraw.
        if (((HexTableActivity) activity).getCurrentFragment() != null) {
            ((HexTableActivity) activity).getCurrentFragment().getTable().invalidate();
        }
    }
}
