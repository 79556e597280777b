package tuba.tools.fragments;

import android.view.View;

/**
 * Sends focus changes of an edit field to the fragment's onEditFocusChange, along with the focused
 * state.
 */
final class FocusStateForwarder implements View.OnFocusChangeListener {
    private final HexEditorFragment fragment;

    private FocusStateForwarder(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnFocusChangeListener of(HexEditorFragment fragment) {
        return new FocusStateForwarder(fragment);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.onEditFocusChange(v, hasFocus);
    }
}
