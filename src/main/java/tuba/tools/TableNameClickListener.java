/*
 * Remembers a name given at creation. On a dialog click it passes that name, the dialog and the
 * button index to onBrowseRequested. Only create() can build one.
 */
package tuba.tools;

import android.content.DialogInterface;

final class TableNameClickListener implements DialogInterface.OnClickListener {

    private final HexTableActivity activity;
    private final String name;

    private TableNameClickListener(HexTableActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    public static DialogInterface.OnClickListener create(HexTableActivity activity, String name) {
        return new TableNameClickListener(activity, name);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onBrowseRequested(this.name, dialog, which);
    }
}
