/*
 * Holds the HexEditorFragment and calls its hideEditor on any click of the view it is set on; the
 * clicked view is ignored.
 */
package tuba.tools.fragments;

import android.view.View;

/**
 * Closes the editor panel.
 */
class WrapClickListener implements View.OnClickListener {
    final HexEditorFragment fragment;

    WrapClickListener(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hideEditor();
    }
}
