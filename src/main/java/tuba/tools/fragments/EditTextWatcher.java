/*
 * Ties one text field to the editor fragment and passes along both the field and its new content,
 * so the fragment can tell which field changed.
 */
package tuba.tools.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Hands each change of the value field to onEditTextChanged.
 */
class EditTextWatcher implements TextWatcher {
    final HexEditorFragment fragment;
    final TextView textView;

    EditTextWatcher(HexEditorFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    /**
     * The before and during callbacks stay empty; the handler only sees the settled text after the
     * change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.onEditTextChanged(textView, s);
    }
}
