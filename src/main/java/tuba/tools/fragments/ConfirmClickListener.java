package tuba.tools.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Passes the value field, the size field, the dialog and the clicked view to applyFill on the given
 * callback. The private constructor makes create the only way to build one.
 */
final class ConfirmClickListener implements View.OnClickListener {
    private final SelectionActionModeCallback handler;
    private final EditText valueField;
    private final EditText sizeField;
    private final Dialog dialog;

    private ConfirmClickListener(SelectionActionModeCallback handler, EditText valueField, EditText sizeField, Dialog dialog) {
        this.handler = handler;
        this.valueField = valueField;
        this.sizeField = sizeField;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(SelectionActionModeCallback handler, EditText valueField, EditText sizeField, Dialog dialog) {
        return new ConfirmClickListener(handler, valueField, sizeField, dialog);
    }

    public void onClick(View actionView) {
        handler.applyFill(valueField, sizeField, dialog, actionView);
    }
}
