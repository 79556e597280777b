/*
 * The parent opens the file for reading and editing. Only isChanged is replaced: it looks up the
 * comparison result instead of the pieces, so later edits do not alter which bytes show as
 * changed. side selects index 0 of each pair for the first file and 1 for the second.
 */
package tuba.tools.data.diff;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import tuba.tools.files.diff.ByteProvider;
import tuba.tools.files.diff.ByteRange;

/**
 * One file of a comparison; the bytes in its side's ranges of the DiffTask result show as changed.
 */
public class DiffProvider extends ByteProvider {

    private final ArrayList<ByteRange[]> diffs;
    private final int side;

    public DiffProvider(File file, ArrayList<ByteRange[]> diffs, boolean first) throws IOException {
        super(file.getPath());
        this.diffs = diffs;
        this.side = first ? 0 : 1;
    }

    /**
     * The ranges come in ascending order, so a binary search finds the one holding offset.
     */
    @Override
    public boolean isChanged(long offset) {
        // Example: ranges 10..12 and 40..45, offset 42. mid 0 gives offset > 12, so low becomes 1;
        // mid 1 then holds 42 and the result is true.
        int low = 0, high = diffs.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            ByteRange range = diffs.get(mid)[side];
            if (offset < range.getStart()) {
                high = mid - 1;
            } else if (offset > range.getEnd()) {
                low = mid + 1;
            } else {
                // An empty tail range, with end below start, never gets here, since offset cannot
                // be both at least start and at most end.
                return true;
            }
        }
        // An empty list, or an offset between ranges, ends here.
        return false;
    }
}
