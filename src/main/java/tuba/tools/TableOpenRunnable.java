package tuba.tools;

/**
 * Defers applyDiff, for the path captured at creation, until the Runnable runs.
 */
final class TableOpenRunnable implements Runnable {

    private final HexTableActivity activity;
    private final String path;

    private TableOpenRunnable(HexTableActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public static Runnable create(HexTableActivity activity, String path) {
        return new TableOpenRunnable(activity, path);
    }

    @Override
    public void run() {
        this.activity.applyDiff(this.path);
    }
}
