/*
 * Single shared cancel-button listener that holds no state. It delegates to
 * ByteInputDialog.onNegativeClick, which only dismisses the dialog it is given.
 */
package tuba.tools.ui;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    private static final NegativeClickListener INSTANCE = new NegativeClickListener();

    private NegativeClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ByteInputDialog.onNegativeClick(dialog, which);
    }
}
