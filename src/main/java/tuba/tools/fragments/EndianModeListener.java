/*
 * Sets the fragment's byteOrder from the endian radio group, 0 for button_be and 1 for button_le,
 * then refreshes the editor.
 */
package tuba.tools.fragments;

import android.widget.RadioGroup;

import tuba.tools.hexfull.R;

class EndianModeListener implements RadioGroup.OnCheckedChangeListener {

    final HexEditorFragment fragment;

    EndianModeListener(HexEditorFragment editorFragment) {
        fragment = editorFragment;
    }

    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.button_be) {
            fragment.byteOrder = 0;
        } else if (checkedId == R.id.button_le) {
            fragment.byteOrder = 1;
        }
        // Any other id keeps the previous order but still triggers a refresh.
        fragment.updateEditor();
    }
}
