/*
 * When run, calls the activity's dismissProgress; the activity reference is the only state it
 * holds.
 */
package tuba.tools;

class DiffRefreshRunnable implements Runnable {

    final HexDiffActivity_ activity;

    DiffRefreshRunnable(HexDiffActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dismissProgress();
    }
}
