/*
 * Text watcher that passes each change of the typed text to the filter of the fragment's current
 * file list adapter; the before and after callbacks do nothing.
 */
package tuba.tools.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import tuba.tools.files.FileListAdapter;

class FilterTextWatcher
        implements TextWatcher {

    final FileChooserFragment fragment;

    FilterTextWatcher(FileChooserFragment listFragment) {
        fragment = listFragment;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        FileListAdapter adapter = (FileListAdapter) fragment.getListAdapter();
        // Before the first listing loads there is no adapter, so typed text is ignored.
        if (adapter != null) {
            adapter.getFilter().filter(charSequence);
        }
    }
}
