/*
 * Pairs HexTableActivity with a SaveFileDialog captured at creation. On each click it passes that
 * dialog object, the clicked dialog and the button index to onSaveAsConfirmed. Only create() can
 * build one.
 */
package tuba.tools;

import android.content.DialogInterface;

final class TableItemClickListener implements DialogInterface.OnClickListener {

    private final HexTableActivity activity;
    private final SaveFileDialog item;

    private TableItemClickListener(HexTableActivity activity, SaveFileDialog item) {
        this.activity = activity;
        this.item = item;
    }

    public static DialogInterface.OnClickListener create(HexTableActivity activity, SaveFileDialog item) {
        return new TableItemClickListener(activity, item);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onSaveAsConfirmed(this.item, dialog, which);
    }
}
