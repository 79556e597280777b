/*
 * compute reads both files side by side through buffered streams, one byte of each per step, and
 * collects runs of unequal bytes. Bytes are compared only by position, so one inserted byte makes
 * every later byte differ. Because a run has the same offsets in both files, each pair holds the
 * same range twice; only the tail pair differs. cancel may come from another thread; the volatile
 * flag is checked once per byte.
 */
package tuba.tools.data.diff;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import tuba.tools.files.DiffException;
import tuba.tools.files.diff.ByteRange;

/**
 * Compares two files byte by byte at the same offsets.
 */
public class DiffTask {

    private final File first;
    private final File second;
    private volatile boolean cancelled;

    public DiffTask(File first, File second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Each entry is a pair: the differing range in the first file, then in the second. The longer
     * file's tail is the last entry, with an empty range (end below start) on the shorter side.
     * Returns null once cancelled.
     */
    public ArrayList<ByteRange[]> compute() throws DiffException {
        ArrayList<ByteRange[]> diffs = new ArrayList<>();

        try (InputStream in1 = new BufferedInputStream(new FileInputStream(first));
             InputStream in2 = new BufferedInputStream(new FileInputStream(second))) {
            // start is -1 outside a differing run, and the run's first offset inside one.
            long offset = 0, start = -1;
            int b1 = in1.read(), b2 = in2.read();

            while (b1 >= 0 && b2 >= 0) {
                if (cancelled) return null;

                // Example: 41 42 43 44 against 41 00 00 44 opens a run at offset 1; offset 3
                // closes it as 1..2.
                if (b1 != b2 && start < 0) {
                    start = offset;
                } else if (b1 == b2 && start >= 0) {
                    diffs.add(new ByteRange[] {new ByteRange(start, offset - 1), new ByteRange(start, offset - 1)});
                    start = -1;
                }

                offset++;
                b1 = in1.read();
                b2 = in2.read();
            }

            // A run still open when the shorter file ends is closed at the last common offset.
            if (start >= 0) {
                diffs.add(new ByteRange[] {new ByteRange(start, offset - 1), new ByteRange(start, offset - 1)});
            }

            // offset is now the shorter file's length
            ByteRange tail1 = new ByteRange(offset, first.length() - 1), tail2 = new ByteRange(offset, second.length() - 1);
            // Example: lengths 10 and 14 give the tails 10..9, which is empty, and 10..13. Equal
            // lengths give two empty tails, and no entry is added.
            if (tail1.getLength() + tail2.getLength() > 0) diffs.add(new ByteRange[] {tail1, tail2});
        } catch (IOException e) {
            // Read failures become the unchecked DiffException, whose message starts with "Cannot
            // read " followed by the cause's message.
            throw new DiffException("Cannot read " + e.getMessage());
        }

        return diffs;
    }

    public void cancel() {
        cancelled = true;
    }
}
