/*
 * Adapts View.OnFocusChangeListener to a HexEditorFragment by passing every focus change to its
 * onEditFocusChange; instances are made only through create.
 */
package tuba.tools.fragments;

import android.view.View;

final class EditFocusListener implements View.OnFocusChangeListener {
    private final HexEditorFragment fragment;

    private EditFocusListener(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnFocusChangeListener create(HexEditorFragment fragment) {
        return new EditFocusListener(fragment);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.fragment.onEditFocusChange(view, hasFocus);
    }
}
