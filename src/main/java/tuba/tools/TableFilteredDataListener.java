package tuba.tools;

import tuba.tools.files.diff.ByteProvider;
import tuba.tools.ui.DataCallback;

/**
 * Keeps the ByteProvider document given at creation and passes it, with both byte arrays and
 * flags, to selectOffset when data arrives.
 */
final class TableFilteredDataListener implements DataCallback {

    private final HexTableActivity activity;
    private final ByteProvider document;

    private TableFilteredDataListener(HexTableActivity activity, ByteProvider document) {
        this.activity = activity;
        this.document = document;
    }

    public static DataCallback create(HexTableActivity activity, ByteProvider document) {
        return new TableFilteredDataListener(activity, document);
    }

    @Override
    public void onData(byte[] find, byte[] replace, boolean backward, boolean replaceAll) {
        this.activity.selectOffset(this.document, find, replace, backward, replaceAll);
    }
}
