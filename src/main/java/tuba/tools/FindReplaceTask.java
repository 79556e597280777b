/*
 * The constructor fixes the tab and the mode. onPreExecute clears the mark for replace all.
 * doInBackground picks one of three paths: search when replace is null, one replace, or a loop of
 * replaces. Each path returns a ByteRange or null. onPostExecute turns that result into a marked,
 * scrolled table, or into a not-found message.
 */
package tuba.tools;

import android.widget.Toast;

import tuba.tools.files.ProgressTask;
import tuba.tools.files.diff.ByteRange;
import tuba.tools.fragments.HexEditorFragment;
import tuba.tools.hexfull.R;

/**
 * Finds the pattern in the current tab, from its marked section or else from the first byte
 * shown. With replace bytes the next match is replaced, or with replaceAll every match of the
 * file from its start (its end when backward); the last match is marked and scrolled to.
 */
class FindReplaceTask extends ProgressTask {

    private final HexEditorFragment fragment;
    private final boolean backward;
    private final boolean replaceAll;
    private final byte[] find;
    private final byte[] replace;
    private int count;

    FindReplaceTask(HexTableActivity activity, boolean backward, boolean replaceAll, byte[] find, byte[] replace) {
        super(activity, activity.getString(R.string.processing), false);
        // The fragment is captured when the task is built, so switching tabs while it runs still
        // acts on the tab that was current at the start.
        this.fragment = activity.getCurrentFragment();
        this.backward = backward;
        // replaceAll is ignored without replace bytes, so a null replace always means a plain
        // search.
        this.replaceAll = replaceAll && replace != null;
        this.find = find;
        this.replace = replace;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Replace all starts at the edge of the file, not at the marked section.
        if (replaceAll) {
            fragment.getTable().setMarkedSection(new ByteRange(0, -1));
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // A single search or replace starts at the table's data pointer.
        long offset = fragment.getTable().getDataPointer();
        if (replace == null) {
            return fragment.search(offset, find, backward);
        }
        if (!replaceAll) {
            return fragment.replace(offset, find, replace, backward);
        }
        // Replace all ignores that pointer: forward starts at 0, backward at the last byte, e.g.
        // 99 for a 100-byte document.
        offset = backward ? fragment.getTable().getProvider().size() - 1 : 0;
        ByteRange last = null;
        // Each replace returns the replaced range, or null when no match is left. count holds the
        // number of successful replacements and is read later in onPostExecute.
        for (ByteRange range; (range = fragment.replace(offset, find, replace, backward)) != null; count++) {
            last = range;
            // The next search starts beyond the replaced bytes so they are not searched again:
            // after replacing 4..7, forward goes on at 8 and backward at 3.
            offset = backward ? range.getStart() - 1 : range.getEnd() + 1;
        }
        // Null when nothing was replaced, which onPostExecute reports as not found.
        return last;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Null from any of the three paths means no match was found.
        if (result == null) {
            Toast.makeText(activity, R.string.not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        ByteRange range = (ByteRange) result;
        // The found or last replaced range becomes the marked section; the table then scrolls to
        // its start and redraws.
        fragment.getTable().setMarkedSection(range);
        fragment.getTable().scrollToPosition(range.getStart());
        fragment.getTable().invalidate();
        // Only replace all has a count to report; a single replace or search just shows the marked
        // range.
        if (replaceAll) {
            Toast.makeText(activity, activity.getString(R.string.replaced_count, count), Toast.LENGTH_SHORT).show();
        }
    }
}
