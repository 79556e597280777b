/*
 * onCreateDialog wraps one EditText in an AlertDialog. The listeners must be set before the dialog
 * is created, since they are read only there. getFilePath reads the field and works only after
 * onCreateDialog has run, as pathText is null before that.
 */
package tuba.tools;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import tuba.tools.hexfull.R;

/**
 * Asks for a file path, starting with the "SelectFileDialog.file_name" argument. Save and Browse
 * call the listeners the activity sets.
 */
public class SaveFileDialog extends DialogFragment {

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener browseListener;
    private EditText pathText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pathText = new EditText(getActivity());
        pathText.setId(R.id.file_name);
        pathText.setHint(R.string.file_path);
        // getArguments must hold a bundle or this line fails; a missing key leaves the field
        // empty, with only the hint shown.
        pathText.setText(getArguments().getString("SelectFileDialog.file_name"));
        // A null listener on a button only closes the dialog, which is how Cancel works and how
        // Save or Browse behave when no listener was set.
        return new AlertDialog.Builder(getActivity())
                .setView(pathText)
                .setPositiveButton(R.string.save, positiveListener)
                .setNeutralButton(R.string.browse, browseListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setBrowseListener(DialogInterface.OnClickListener browseListener) {
        this.browseListener = browseListener;
    }

    public String getFilePath() {
        // Surrounding spaces are trimmed, so " a.bin " gives "a.bin", and a blank field gives an
        // empty string.
        return pathText.getText().toString().trim();
    }
}
