/*
 * Drives the action mode for the hex table: creating it inflates the menu and, when data is
 * loaded, puts the table in mode 2, shows the selection panel and routes range changes into the
 * mark text fields. Menu items copy, cut or select all, or set the table to mode 4 (paste) or mode
 * 8 (fill) with a centred position marker and a put_marker toast. The fill dialog's buttons come
 * back into cancelFill and applyFill through small listener classes. Destroying the mode hides the
 * panel, drops the range listener and clears the fragment's actionMode field.
 */
package tuba.tools.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import tuba.tools.hexfull.R;
import tuba.tools.ui.HexKeyListener;
import tuba.tools.files.HexUtils;

class SelectionActionModeCallback implements ActionMode.Callback {
    /**
     * Reads and writes the fragment's table, hexView, mark fields, selectionPanel and actionMode
     * fields directly.
     */
    final HexEditorFragment fragment;

    SelectionActionModeCallback(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = fragment.getActivity().getMenuInflater();
        inflater.inflate(R.menu.copypast_menu, menu);

        // Without a data provider only the menu appears; the table mode, panel and range listener
        // are left as they were.
        if (fragment.table.getProvider() != null) {
            fragment.table.setMode(2);
            fragment.selectionPanel.setVisibility(View.VISIBLE);
            fragment.table.setOnSelectionChangeListener(SelectionChangeForwarder.of(this));
        }
        return true;
    }

    /**
     * Reached through SelectionChangeForwarder on every range change; writes start and end into
     * the mark fields via HexUtils.toPaddedHex with width 4, and does nothing when no action mode
     * is open.
     */
    final void updateSelection(View view, long start, long end) {
        if (fragment.actionMode != null) {
            fragment.markEndText.setSelected(false);
            // The watchers are detached first so setting the text does not feed back into the
            // marked section and scroll the table; each is reattached only if it was attached
            // before.
            boolean startWatched = fragment.removeStartMarkWatcher(fragment.markStartText);
            boolean endWatched = fragment.removeEndMarkWatcher(fragment.markEndText);

            // The caret position is saved and restored so the rewrite does not move it while the
            // user is typing.
            int selStart = fragment.markStartText.getSelectionStart();
            fragment.markStartText.setText(HexUtils.toPaddedHex(start, 4));
            fragment.markStartText.setSelection(selStart);

            int selEnd = fragment.markEndText.getSelectionStart();
            fragment.markEndText.setText(HexUtils.toPaddedHex(end, 4));
            fragment.markEndText.setSelection(selEnd);

            if (startWatched) {
                fragment.addStartMarkWatcher(fragment.markStartText);
            }
            if (endWatched) {
                fragment.addEndMarkWatcher(fragment.markEndText);
            }
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the action mode the menu did not change.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.copy_item) {
            if (fragment.table.getProvider() != null) {
                try {
                    // copySelection reports whether a block was selected, which picks the toast
                    // text.
                    Toast.makeText(fragment.getActivity(), fragment.table.copySelection() ? R.string.block_copied : R.string.no_selected_block, Toast.LENGTH_SHORT).show();
                } catch (OutOfMemoryError e) {//OOM
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.block_is_too_big), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            // finish leads to onDestroyActionMode, which sets actionMode to null on this path.
            if (fragment.actionMode != null) {
                fragment.actionMode.finish();
            }
        } else if (id == R.id.paste_item) {
            if (fragment.table.getProvider() != null) {
                if (fragment.table.hasCopiedBlock()) {
                    // The marker sits at the centre of the hex view and the paste point at
                    // mid-screen: data pointer 1000 with 8 columns and 20 rows gives 1000 + 8*20/2
                    // = 1080.
                    fragment.hexView.showPosMarker(new Point(fragment.hexView.getWidth() / 2, fragment.hexView.getHeight() / 2));
                    fragment.table.clearSelection();
                    fragment.table.setMode(4);
                    fragment.table.setPastAfter(fragment.table.getDataPointer() + fragment.table.getColumns() * fragment.table.getRows() / 2);
                    fragment.table.invalidate();
                    Toast.makeText(fragment.getActivity(), R.string.put_marker, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.no_copied_block, Toast.LENGTH_SHORT).show();
                }
            }

            // The table is now in mode 4, so onDestroyActionMode will not clear the selection;
            // that was done above.
            if (fragment.actionMode != null) {
                fragment.actionMode.finish();
                fragment.actionMode = null;
            }
        } else if (id == R.id.paste_empty_item) {
            View rootView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.paste_empty_block_dialog, null);

            EditText valueView = (EditText) rootView.findViewById(R.id.fill_by_value);
            // HexKeyListener restricts the value field's input, while the size field keeps its
            // layout input settings.
            valueView.setKeyListener(new HexKeyListener());

            EditText sizeView = (EditText) rootView.findViewById(R.id.block_size);

            // The positive button gets an empty listener here and its real handler later, because
            // a button listener given to the builder is followed by dismissal, while applyFill
            // must keep the dialog open on bad input.
            Dialog alert = new AlertDialog.Builder(fragment.getActivity())
                    .setTitle(R.string.fill_by_value)
                    .setView(rootView)
                    .setPositiveButton(android.R.string.ok, EmptyClickListener.instance())
                    .setNegativeButton(android.R.string.cancel, DialogCancelListener.of(this)).create();
            alert.show();
            // getButton returns the button only after show, hence the call order; BUTTON1 is the
            // positive button.
            Button positive = ((AlertDialog) alert).getButton(AlertDialog.BUTTON1);
            if (positive != null) {
                positive.setOnClickListener(ConfirmClickListener.create(this, valueView, sizeView, alert));
            }
            alert.show();

            // The action mode ends while the dialog stays up; the fill is set up later in
            // applyFill or undone in cancelFill.
            if (fragment.actionMode != null) {
                fragment.actionMode.finish();
                fragment.actionMode = null;
            }
        } else if (id == R.id.cut_item) {
            if (fragment.table.getProvider() != null) {

                // removeSelection runs only when cutSelection reports there was a selection.
                if (fragment.table.cutSelection()) {
                    fragment.table.removeSelection();
                    Toast.makeText(fragment.getActivity(), R.string.block_removed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.no_selected_block, Toast.LENGTH_SHORT).show();
                }

            }

            if (fragment.actionMode != null) {
                fragment.actionMode.finish();
                fragment.actionMode = null;
            }
        } else if (id == R.id.select_all) {
            // Selects every byte, from 0 through size - 1: a 256-byte file gives 0..255; the
            // action mode stays open so the block can then be copied or cut.
            fragment.table.selectRange(0L, fragment.provider.size() - 1L);

            fragment.table.invalidate();
        }
        return true;
    }

    /**
     * Negative button of the fill dialog: undoes what the paste and fill items set up by clearing
     * the selection, returning the table to mode 0 and hiding the marker.
     */
    final void cancelFill(DialogInterface dialog, int which) {
        fragment.table.clearSelection();
        fragment.table.setMode(0);
        fragment.hexView.hidePosMarker();
        fragment.table.invalidate();
    }

    /**
     * Positive-button placeholder; real clicks on that button reach applyFill.
     */
    static void ignoreClick(DialogInterface dialog, int which) {

    }

    /**
     * The marker is shown and the selection cleared even when validation fails. The dialog closes
     * only when both fields are non-empty and the size is a number that fits an int.
     */
    final void applyFill(EditText valueView, EditText sizeView,
                         Dialog alert, View view) {
        fragment.hexView.showPosMarker(new Point(fragment.hexView.getWidth() / 2, fragment.hexView.getHeight() / 2));
        fragment.table.clearSelection();
        if (TextUtils.isEmpty(valueView.getText())) {
            valueView.setError(fragment.getString(R.string.cant_be_empty));
        } else if (TextUtils.isEmpty(sizeView.getText())) {
            sizeView.setError(fragment.getString(R.string.cant_be_empty));
        } else {
            byte[] value = HexUtils.hexStringToBytes(valueView.getText().toString());
            int size;
            try {
                // The size is read as decimal text, unlike the hex value field.
                size = Integer.parseInt(sizeView.getText().toString());
            } catch (NumberFormatException e) {
                sizeView.setError(fragment.getString(R.string.wrong_input));
                return;
            }

            // Only table state is set here; the toast then asks the user to place the marker.
            fragment.table.setMode(8);
            fragment.table.setFillDataSize(size);
            // Only the first parsed byte is used: bytes {0x12, 0x34} fill with 0x12, and an empty
            // array fills with 0.
            fragment.table.setFillValue(value.length > 0 ? value[0] : (byte) 0);
            fragment.table.invalidate();
            Toast.makeText(fragment.getActivity(), R.string.put_marker, Toast.LENGTH_SHORT).show();
            alert.dismiss();
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The selection is cleared only in modes 1 and 2; after paste or fill the table is in mode
        // 4 or 8 and keeps its state for the marker step.
        if (fragment.table.getMode() == 2 || fragment.table.getMode() == 1) {
            fragment.table.clearSelection();
        }
        fragment.selectionPanel.setVisibility(View.GONE);
        fragment.table.setOnSelectionChangeListener(null);
        fragment.table.invalidate();
        // Resetting here covers every finish, including the copy item's, which does not null the
        // field itself.
        fragment.actionMode = null;
    }
}
