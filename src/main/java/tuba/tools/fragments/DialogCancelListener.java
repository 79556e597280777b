/*
 * Dialog button listener that passes every click, with its dialog and button index, to the
 * callback's cancelFill, which clears the selection, sets the table to mode 0 and hides the
 * position marker.
 */
package tuba.tools.fragments;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    private final SelectionActionModeCallback actionCallback;

    private DialogCancelListener(SelectionActionModeCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public static DialogInterface.OnClickListener of(SelectionActionModeCallback actionCallback) {
        return new DialogCancelListener(actionCallback);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        actionCallback.cancelFill(dialog, which);
    }
}
