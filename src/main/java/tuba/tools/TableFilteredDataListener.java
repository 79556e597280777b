package tuba.tools;

import tuba.tools.files.diff.ByteProvider;
import tuba.tools.ui.DataCallback;

/**
 * Keeps the ByteProvider selection given at creation and passes it, with both byte arrays and
 * flags, to selectOffset when data arrives.
 */
final class TableFilteredDataListener implements DataCallback {

    private final HexTableActivity activity;
    private final ByteProvider selection;

    private TableFilteredDataListener(HexTableActivity activity, ByteProvider selection) {
        this.activity = activity;
        this.selection = selection;
    }

    public static DataCallback create(HexTableActivity activity, ByteProvider selection) {
        return new TableFilteredDataListener(activity, selection);
    }

    @Override
    public void onData(byte[] first, byte[] second, boolean firstFlag, boolean secondFlag) {
        this.activity.selectOffset(this.selection, first, second, firstFlag, secondFlag);
    }
}
