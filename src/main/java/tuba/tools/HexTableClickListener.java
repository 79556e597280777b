/*
 * Every click calls openFile on the stored activity, whichever view was clicked.
 */
package tuba.tools;

import android.view.View;

/**
 * Opens the file browser when the open-file block is clicked.
 */
final class HexTableClickListener implements View.OnClickListener {

    private final HexTableActivity activity;

    HexTableClickListener(HexTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openFile();
    }
}
