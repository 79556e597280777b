package tuba.tools;

import tuba.tools.ui.DataCallback;

/**
 * Passes both byte arrays and both flags unchanged to findReplace. Only create() can build one.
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
    public void onData(byte[] find, byte[] replace, boolean backward, boolean replaceAll) {
        this.activity.findReplace(find, replace, backward, replaceAll);
    }
}
