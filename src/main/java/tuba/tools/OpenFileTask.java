/*
 * The path travels as params[0] and comes back as the result, so null is the only failure signal.
 * The drawer entry and the tab are only touched on the main thread, after the provider exists.
 */
package tuba.tools;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.IOException;

import tuba.tools.files.ProgressTask;
import tuba.tools.files.diff.ProviderFactory;
import tuba.tools.hexfull.R;

/**
 * Opens a path through ProviderFactory, then lists it in the drawer and shows its tab. A file
 * that cannot be read only shows io_error.
 */
class OpenFileTask extends ProgressTask {

    OpenFileTask(HexTableActivity activity) {
        super(activity, activity.getString(R.string.processing), false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // Called only so the provider is opened; the provider itself is not kept here, and a
            // read failure arrives as IOException.
            ProviderFactory.getInstance().getProvider((String) params[0]);
            return params[0];
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        HexTableActivity activity = (HexTableActivity) this.activity;
        if (result == null) {
            // Null stands for the IOException case, and the drawer list is left unchanged.
            Toast.makeText(activity, R.string.io_error, Toast.LENGTH_LONG).show();
            return;
        }
        ((ArrayAdapter<String>) activity.drawerList.getAdapter()).add((String) result);
        // The path was appended to the drawer's adapter above through an unchecked cast to a list
        // of strings, which is why the warning is suppressed. The drawer is enabled and the tab
        // opened only after that.
        activity.enableDrawer();
        activity.postOpenFile((String) result);
    }
}
