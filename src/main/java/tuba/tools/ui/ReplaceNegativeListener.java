/*
 * Stateless single instance used as ReplaceDialog's cancel listener. Each click calls
 * ReplaceDialog.onReplaceNegativeClick, which dismisses the dialog passed in.
 */
package tuba.tools.ui;

import android.content.DialogInterface;

final class ReplaceNegativeListener implements DialogInterface.OnClickListener {

    private static final ReplaceNegativeListener INSTANCE = new ReplaceNegativeListener();

    private ReplaceNegativeListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReplaceDialog.onReplaceNegativeClick(dialog, which);
    }
}
