/*
 * Listens to edits of the replace field and, after each change, looks up the dialog's positive
 * button to relabel it; the before and on callbacks do nothing.
 */
package tuba.tools.ui;

import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import tuba.tools.hexfull.R;

/**
 * Keeps the OK button of the replace dialog reading Find while the replace field is empty and
 * Replace otherwise.
 */
class ReplaceTextWatcher implements TextWatcher {
    final ReplaceDialog dialog;

    ReplaceTextWatcher(ReplaceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Before the dialog is created (text restored in setupViews) there is no button yet.
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // getButton is only called once the dialog exists, and a null button also skips the
        // relabel.
        Button button = alert != null ? alert.getButton(AlertDialog.BUTTON_POSITIVE) : null;
        if (button != null) {
            // Because of trim, whitespace-only text counts as empty, so a field holding two spaces
            // still shows Find.
            button.setText(TextUtils.isEmpty(s.toString().trim()) ? R.string.find_string : R.string.replace);
        }
    }
}
