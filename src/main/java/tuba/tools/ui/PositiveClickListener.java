/*
 * Binds the OK button to one ByteInputDialog and calls its onPositiveClick. That runs the dialog's
 * submit, including any subclass override, which parses and delivers the input.
 */
package tuba.tools.ui;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

    private final ByteInputDialog owner;

    private PositiveClickListener(ByteInputDialog owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(ByteInputDialog owner) {
        return new PositiveClickListener(owner);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onPositiveClick(dialog, which);
    }
}
