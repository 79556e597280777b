/*
 * Carries the outcome from the background step to the main thread in errorMessage. doInBackground
 * writes it when starting the shell throws, and onPostExecute reads it after the task ends.
 */
package tuba.tools.fragments;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.TwoStatePreference;
import android.widget.Toast;

import java.io.IOException;

import tuba.tools.shell.RootHelper;

/**
 * Restarts the shell with or without root off the main thread. The value is stored when the shell
 * started; otherwise the reason is shown and the switch goes back off.
 */
class RootAccessTask extends AsyncTask {
    private final SettingsFragment fragment;
    private final AppCompatActivity activity;
    private final boolean root;
    private String errorMessage;

    RootAccessTask(SettingsFragment fragment, AppCompatActivity activity, boolean root) {
        this.fragment = fragment;
        this.activity = activity;
        this.root = root;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            RootHelper.getInstance().startTerminal(activity, root);
            fragment.prefs.getRootAccess().put(root);
        } catch (IOException e) {
            // An IOException without a message leaves errorMessage null, so onPostExecute then
            // shows nothing and leaves the switch as it is.
            errorMessage = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (errorMessage != null) {
            // onPostExecute runs on the main thread, so the toast and the preference change are
            // made there.
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            ((TwoStatePreference) fragment.getPreferenceManager().findPreference("root_access")).setChecked(false);
        }
    }
}
