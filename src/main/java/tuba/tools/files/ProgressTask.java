/*
 * Base for AsyncTask work that shows a ProgressDialogFragment while it runs. onPreExecute adds the
 * fragment under ProgressDialogFragment.TAG. Progress updates and message changes find it by that
 * tag, and onPostExecute dismisses it. The task is the dialog's dismiss listener, so any dismissal
 * calls cancel(true), which does nothing once the task has finished.
 */
package tuba.tools.files;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import tuba.tools.fragments.ProgressDialogFragment;

public abstract class ProgressTask extends AsyncTask implements DialogInterface.OnDismissListener {

    /**
     * Hosts the progress fragment; every lookup goes through its support FragmentManager.
     */
    protected FragmentActivity activity;
    private boolean cancelable;
    private String message;

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Only the first value reaches the dialog; updateProgress ignores any others.
        this.updateProgress((Integer[]) values);
    }

    public ProgressTask(FragmentActivity activity, String message, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        this.showProgress();
    }

    protected void updateProgress(Integer... progress) {
        ProgressDialogFragment fragment = (ProgressDialogFragment) this.activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
        if(fragment != null) {
            // Does nothing while the fragment is absent, such as when showProgress skipped a
            // finishing activity.
            fragment.setProgress(progress[0].intValue());
        }

    }

    @Override
    protected void onPostExecute(Object result) {
        // Dismissing here also fires onDismiss, whose cancel(true) has no effect on a task that
        // has completed.
        this.dismissProgress(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the dialog early, such as a back press on a cancelable one, cancels the task and
        // interrupts its thread.
        this.cancel(true);
    }

    private void dismissProgress(boolean unused) {
        ProgressDialogFragment fragment = (ProgressDialogFragment) this.activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
        if(fragment != null) {
            // Allowing state loss keeps this from throwing when the task ends after the activity
            // has saved its state.
            fragment.dismissAllowingStateLoss();
        }

    }

    private void showProgress() {
        // No dialog is added for a null or finishing activity, so later updates and dismissals
        // find nothing and return.
        if(this.activity != null && !this.activity.isFinishing()) {
            ProgressDialogFragment fragment = ProgressDialogFragment.newInstance(this.message, this.cancelable);
            fragment.setDismissListener(this);
            HexUtils.addFragment(this.activity.getSupportFragmentManager(), fragment, ProgressDialogFragment.TAG);
        }

    }

    public void setMessage(String message) {
        ProgressDialogFragment fragment = (ProgressDialogFragment) this.activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
        if(fragment != null && fragment.getDialog() != null) {
            ProgressDialog dialog = (ProgressDialog) fragment.getDialog();
            dialog.setMessage(message);
        } else {
            // With no dialog showing yet, the text is stored so a later showProgress uses it.
            this.message = message;
        }

    }
}
