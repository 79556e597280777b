/*
 * Holds the owning HexEditorFragment and hands each click of its view to it, so the navigation
 * logic stays in the fragment.
 */
package tuba.tools.fragments;

import android.view.View;

/**
 * Sends the click to onNavigateClick, which tells the buttons apart by id.
 */
class BackByteClickListener implements View.OnClickListener {
    final HexEditorFragment fragment;

    BackByteClickListener(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onNavigateClick(view);
    }
}
