/*
 * Forwards each chosen offset to scrollFirstTo on the HexDiffActivity passed to create, the only
 * way to build one.
 */
package tuba.tools;

import tuba.tools.ui.OnOffsetListener;

final class OffsetSelectListener implements OnOffsetListener {
    private final HexDiffActivity activity;

    private OffsetSelectListener(HexDiffActivity entryPoint) {
        activity = entryPoint;
    }

    public static OnOffsetListener create(HexDiffActivity entryPoint) {
        return new OffsetSelectListener(entryPoint);
    }

    @Override
    public void onOffset(long offset) {
        activity.scrollFirstTo(offset);
    }
}
