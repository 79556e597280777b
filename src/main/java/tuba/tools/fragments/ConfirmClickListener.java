package tuba.tools.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Passes the name field, the path field, the dialog and the clicked view to applyFill on the given
 * callback. The private constructor makes create the only way to build one.
 */
final class ConfirmClickListener implements View.OnClickListener {
    private final SelectionActionModeCallback handler;
    private final EditText nameField;
    private final EditText pathField;
    private final Dialog dialog;

    private ConfirmClickListener(SelectionActionModeCallback handler, EditText nameField, EditText pathField, Dialog dialog) {
        this.handler = handler;
        this.nameField = nameField;
        this.pathField = pathField;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(SelectionActionModeCallback handler, EditText nameField, EditText pathField, Dialog dialog) {
        return new ConfirmClickListener(handler, nameField, pathField, dialog);
    }

    public void onClick(View actionView) {
        handler.applyFill(nameField, pathField, dialog, actionView);
    }
}
