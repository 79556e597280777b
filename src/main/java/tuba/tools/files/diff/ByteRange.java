/*
 * Holds a mutable pair of offsets; the setters let a marker drag move one end in place.
 */
package tuba.tools.files.diff;

/**
 * An inclusive range of byte offsets: a 3-byte section at 100 is 100..102. A range whose end is
 * below its start marks nothing and has a length of 0.
 */
public class ByteRange {

    private long start;
    private long end;

    public ByteRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getLength() {
        // The check matters from a gap of two: 5..3 would give -1 from the sum, and 7..7 gives 1.
        return end < start ? 0 : end - start + 1;
    }

}
