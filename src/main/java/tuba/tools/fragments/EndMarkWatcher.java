/*
 * Text watcher for the end mark field: after every edit it parses the text as hex into the end of
 * the table's marked section, writes the range back and scrolls so the end sits half a screen
 * down.
 */
package tuba.tools.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import tuba.tools.files.diff.ByteRange;

/**
 * Watch state of edit end mark text.
 */
class EndMarkWatcher implements TextWatcher {
    final HexEditorFragment fragment;

    EndMarkWatcher(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        final ByteRange range = fragment.table.getMarkedSection();
        try {
            // Text that is not hex, such as an empty field, keeps the old end, but the range is
            // still written back and scrolled to.
            long num = Long.parseLong(s.toString(), 16);
            // An end below the start is raised to the start, so the range never inverts: typed 10
            // (16) with start 0x40 gives end 0x40.
            if (num < range.getStart()) {
                num = range.getStart();
            }
            range.setEnd(num);
        } catch (NumberFormatException ignored) {

        }

        fragment.table.setMarkedSection(range);

        // With 16 rows of 8 columns and end 200, top is 200 - 8*8 = 136; a negative top clamps to
        // 0.
        long top = range.getEnd() - (fragment.table.getRows() / 2) * fragment.table.getColumns();
        if (top < 0) {
            top = 0;
        }
        fragment.table.scrollToPosition(top);
    }
}
