/*
 * Cell click listener that passes each click, with the clicked view, byte offset and index, to the
 * fragment's onByteClick; instances are made only through of.
 */
package tuba.tools.fragments;

import android.view.View;

import tuba.tools.ui.OnCellClickListener;

final class ViewEventForwarder implements OnCellClickListener {
    private final HexEditorFragment fragment;

    private ViewEventForwarder(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    public static OnCellClickListener of(HexEditorFragment fragment) {
        return new ViewEventForwarder(fragment);
    }

    @Override
    public void onCellClick(final View view, final long offset, final int index) {
        fragment.onByteClick(view, offset, index);
    }
}
