/*
 * Holds a list given at construction and passes it to the activity's showDiff when run, on
 * whichever thread runs it.
 */
package tuba.tools;

import java.util.ArrayList;

class DiffListRunnable implements Runnable {

    final HexDiffActivity_ activity;
    final ArrayList items;

    DiffListRunnable(HexDiffActivity_ activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        this.activity.showDiff(this.items);
    }
}
