package tuba.tools.ui;

import android.content.DialogInterface;

/**
 * Routes the OK button to ReplaceDialog.onReplacePositiveClick, which runs the overriding submit
 * with the replace bytes.
 */
final class ReplacePositiveListener implements DialogInterface.OnClickListener {

    private final ReplaceDialog owner;

    private ReplacePositiveListener(ReplaceDialog owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(ReplaceDialog owner) {
        return new ReplacePositiveListener(owner);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onReplacePositiveClick(dialog, which);
    }
}
