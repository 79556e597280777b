/*
 * Lets HexTableActivity act as a dialog click listener. The dialog and the index of the clicked
 * button go unchanged to onApplyDiffConfirmed.
 */
package tuba.tools;

import android.content.DialogInterface;

/**
 * Forwards every click, whatever the button, to onApplyDiffConfirmed.
 */
final class TableClickListener implements DialogInterface.OnClickListener {

    private final HexTableActivity activity;

    /**
     * The constructor is private, so create() is the only way to get one, and callers see it only
     * as the OnClickListener interface.
     */
    private TableClickListener(HexTableActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(HexTableActivity activity) {
        return new TableClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onApplyDiffConfirmed(dialog, which);
    }
}
