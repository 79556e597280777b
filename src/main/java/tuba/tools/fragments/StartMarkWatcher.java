/*
 * Text watcher for the start mark field: after every edit it parses the text as hex into the start
 * of the table's marked section, writes the range back and scrolls so the start sits half a screen
 * down. It mirrors the end watcher with the bound reversed.
 */
package tuba.tools.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import tuba.tools.files.diff.ByteRange;

/**
 * Watch state of edit start mark text.
 */
class StartMarkWatcher implements TextWatcher {
    final HexEditorFragment fragment;

    StartMarkWatcher(HexEditorFragment fragment) {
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
            // Text that is not hex, such as an empty field, keeps the old start; the range is
            // still written back and scrolled to.
            long num = Long.parseLong(s.toString(), 16);
            // A start past the end is lowered to the end: typed 100 (256) with end 0x80 gives
            // start 0x80.
            if (num > range.getEnd()) {
                num = range.getEnd();
            }
            range.setStart(num);
        } catch (NumberFormatException ignored) {

        }
        fragment.table.setMarkedSection(range);

        // Start 256 with 10 rows of 16 columns gives top 256 - 5*16 = 176; a negative top clamps
        // to 0.
        long top = range.getStart() - (fragment.table.getRows() / 2) * fragment.table.getColumns();
        if (top < 0) {
            top = 0;
        }
        fragment.table.scrollToPosition(top);
    }
}
