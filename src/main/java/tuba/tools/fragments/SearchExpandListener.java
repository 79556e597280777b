/*
 * Ties a collapsible search menu item to the file list of a FileChooserFragment. When the item
 * expands, the fragment's nameWatcher is attached to its EditText, which takes focus and forces
 * the keyboard open. When it collapses, the watcher is detached, the text is cleared, the
 * adapter's filter is reset and the keyboard is hidden.
 */
package tuba.tools.fragments;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import tuba.tools.files.FileListAdapter;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final FileChooserFragment fragment;

    SearchExpandListener(FileChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // The action view of the item must be an EditText, or this cast fails.
        EditText searchText = (EditText) MenuItemCompat.getActionView(item);
        searchText.addTextChangedListener(this.fragment.nameWatcher);
        searchText.requestFocus();
        ((InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        EditText searchText = (EditText) MenuItemCompat.getActionView(item);
        // The watcher is removed before the text is cleared, so clearing does not run it; the
        // filter is then reset by hand with an empty string.
        searchText.removeTextChangedListener(this.fragment.nameWatcher);
        searchText.setText(null);
        // With no adapter yet there is no filter to reset.
        if (this.fragment.getListAdapter() != null) {
            ((FileListAdapter) this.fragment.getListAdapter()).getFilter().filter("");
        }

        searchText.clearFocus();
        ((InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        // Returning true here and on expand lets the item actually collapse and expand.
        return true;
    }
}
