/*
 * Defers postOpenFile for a path captured at creation until the Runnable runs. Only create() can
 * build one, and it returns the plain Runnable type.
 */
package tuba.tools;

final class TableLoadRunnable implements Runnable {

    private final HexTableActivity activity;
    private final String path;

    private TableLoadRunnable(HexTableActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public static Runnable create(HexTableActivity activity, String path) {
        return new TableLoadRunnable(activity, path);
    }

    @Override
    public void run() {
        this.activity.postOpenFile(this.path);
    }
}
