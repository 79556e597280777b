package tuba.tools;

/**
 * Defers reopenFile until run. The private constructor leaves create() as the only way to
 * build one.
 */
final class TableRefreshRunnable implements Runnable {

    private final HexTableActivity activity;

    private TableRefreshRunnable(HexTableActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HexTableActivity activity) {
        return new TableRefreshRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.reopenFile();
    }
}
