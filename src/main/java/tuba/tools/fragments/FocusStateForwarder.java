package tuba.tools.fragments;

import android.view.View;

/**
 * Sends focus changes of the end mark field to the fragment's onMarkEndFocus.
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
        fragment.onMarkEndFocus(v, hasFocus);
    }
}
