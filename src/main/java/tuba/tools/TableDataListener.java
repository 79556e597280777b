package tuba.tools;

import tuba.tools.ui.DataCallback;

/**
 * Passes both byte arrays and both flags unchanged to runDiff. Only create() can build one.
 */
final class TableDataListener implements DataCallback {

    private final HexTableActivity activity;

    private TableDataListener(HexTableActivity activity) {
        this.activity = activity;
    }

    public static DataCallback create(HexTableActivity activity) {
        return new TableDataListener(activity);
    }

    @Override
    public void onData(byte[] first, byte[] second, boolean firstFlag, boolean secondFlag) {
        this.activity.runDiff(first, second, firstFlag, secondFlag);
    }
}
