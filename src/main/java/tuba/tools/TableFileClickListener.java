package tuba.tools;

import android.content.DialogInterface;

/**
 * Remembers the file name given at creation and passes it, with the dialog and the clicked button,
 * to onBrowseSaveAsRequested.
 */
final class TableFileClickListener implements DialogInterface.OnClickListener {

    private final HexTableActivity activity;
    private final String fileName;

    private TableFileClickListener(HexTableActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    public static DialogInterface.OnClickListener create(HexTableActivity activity, String fileName) {
        return new TableFileClickListener(activity, fileName);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onBrowseSaveAsRequested(this.fileName, dialog, which);
    }
}
