/*
 * A document is a piece table: the pieces, in list order, make up the document, and size is the
 * sum of their lengths. Every edit is a split at an offset followed by list insertion or removal,
 * so the file stays open read only. readBytes walks the pieces to collect bytes, and find, writeTo
 * and writeDiff are built on it. save, writeDiff and applyDiff move the document between its file,
 * another file and a diff; the copy constructor and merge pass pieces between two providers.
 */
package tuba.tools.files.diff;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

import tuba.tools.files.DiffException;
import tuba.tools.files.HexUtils;

/**
 * The bytes of one file. The document is a list of pieces, each either a range of the file, read
 * when needed, or bytes given by an edit, kept until saved.
 */
public class ByteProvider {

    /**
     * Every diff file opens with these eight bytes; applyDiff refuses a file that starts with
     * anything else.
     */
    private static final byte[] DIFF_MAGIC = {'H', 'E', 'X', 'D', 'I', 'F', 'F', '1'};
    /**
     * Step size for find and writeTo: 65536 bytes per read.
     */
    private static final int BLOCK = 64 * 1024;

    /**
     * data == null: length bytes of the file from offset; otherwise the bytes in data.
     */
    private static final class Piece {
        final long offset;
        final long length;
        final byte[] data;

        Piece(long offset, long length, byte[] data) {
            this.offset = offset;
            this.length = length;
            this.data = data;
        }

        /**
         * from is inclusive and to exclusive, both counted from the piece's start. A file piece
         * only shifts its offset: a piece at file offset 100 with part(10, 30) covers file bytes
         * 110..129. An edit piece copies the slice into its own array starting at 0.
         */
        Piece part(long from, long to) {
            return data == null ? new Piece(offset + from, to - from, null)
                    : new Piece(0, to - from, Arrays.copyOfRange(data, (int) from, (int) to));
        }
    }

    private final String path;
    /**
     * Opened read only; open() replaces it after a save to the provider's own path.
     */
    private RandomAccessFile file;
    /**
     * Length of the file at the last open; isModified uses it, and applyDiff checks a diff against
     * it.
     */
    private long fileSize;
    /**
     * Current document length, always the sum of the piece lengths.
     */
    private long size;
    /**
     * Pieces in document order; a file piece may point anywhere in the file, not only in file
     * order.
     */
    private ArrayList<Piece> pieces = new ArrayList<>();
    /**
     * Set only by writeBytes with trackChange and passed on by copies and merge; save and
     * applyDiff leave it as it is.
     */
    private ByteRange markedSection;
    /**
     * Set by any insert, remove, merge or applyDiff, and cleared by save.
     */
    private boolean unsaved;

    public ByteProvider(String path) throws IOException {
        this.path = path;
        open();
    }

    /**
     * An independent copy with its own file handle: its edits stay out of source until merged,
     * and closing it leaves source open.
     */
    public ByteProvider(ByteProvider source) throws IOException {
        // this(source.path) opens a second read handle on the same path; its own fresh piece list
        // is then replaced.
        this(source.path);
        // The Piece objects are shared, but their fields are final and edits only replace list
        // entries, so source's list keeps its own contents.
        pieces = new ArrayList<>(source.pieces);
        size = source.size;
        markedSection = source.markedSection;
        unsaved = source.unsaved;
    }

    private void open() throws IOException {
        file = new RandomAccessFile(path, "r");
        fileSize = file.length();
        size = fileSize;
        pieces.clear();
        // A fresh document is one piece covering the whole file; an empty file gives a single
        // piece of length 0.
        pieces.add(new Piece(0, fileSize, null));
    }

    public String getPath() {
        return path;
    }

    public long size() {
        return size;
    }

    public ByteRange getMarkedSection() {
        return markedSection;
    }

    /**
     * The document differs from its file.
     */
    public boolean isModified() {
        // Unmodified means every piece is a file piece continuing exactly where the previous one
        // ended, starting at 0. Example: (0,50),(50,50) of a 100-byte file pass, while
        // (0,50),(60,40) fail, since the second starts at 60 while pos is 50.
        long pos = 0;
        for (Piece piece : pieces) {
            if (piece.data != null || piece.offset != pos) {
                return true;
            }
            pos += piece.length;
        }
        // Catches a shortened document: a single piece (0,80) of a 100-byte file passes the loop,
        // but 80 differs from 100.
        return size != fileSize;
    }

    /**
     * Edits were made since the document was last saved to its file or to another one.
     */
    public boolean hasUnsavedData() {
        return unsaved;
    }

    /**
     * Finds the piece covering offset and reports whether it holds edit data; an offset at or past
     * the end gives false.
     */
    public boolean isChanged(long offset) {
        long pos = 0;
        for (Piece piece : pieces) {
            if (offset < pos + piece.length) {
                return piece.data != null;
            }
            pos += piece.length;
        }
        return false;
    }

    /**
     * The count bytes from offset; null when offset is at or past the end or the data ends before
     * them.
     */
    public byte[] readBytes(long offset, int count) {
        // Example: at size 10, readBytes(8, 4) is null since 8 + 4 > 10; readBytes(10, 0) is null
        // as well.
        if (offset >= size || offset + count > size) {
            return null;
        }
        byte[] result = new byte[count];
        int done = 0;
        long pos = 0;
        try {
            for (int i = 0; i < pieces.size() && done < result.length; i++) {
                Piece piece = pieces.get(i);
                // from is where, inside this piece, the next wanted byte lies; pieces ending
                // before it are skipped and only add to pos.
                long from = offset + done - pos;
                if (from < piece.length) {
                    // Takes the rest of the request or the rest of the piece, whichever is
                    // smaller. Example: pieces of 5 and 10 bytes with readBytes(3, 6) take 2 bytes
                    // from the first, at from 3, then 4 from the second, at from 0.
                    int n = (int) Math.min(result.length - done, piece.length - from);
                    if (piece.data == null) {
                        file.seek(piece.offset + from);
                        file.readFully(result, done, n);
                    } else {
                        System.arraycopy(piece.data, (int) from, result, done, n);
                    }
                    done += n;
                }
                pos += piece.length;
            }
        } catch (IOException e) {
            // Rethrown unchecked, so readBytes declares nothing and its callers pass read failures
            // on as IllegalStateException.
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * Overwrites the bytes at offset; with trackChange the written section becomes the marked
     * section. Writing the bytes that are already there changes nothing.
     */
    public void writeBytes(boolean trackChange, long offset, byte[] data) {
        // readBytes is null for a write reaching past the end, which never equals data, so such
        // writes go ahead.
        if (Arrays.equals(readBytes(offset, data.length), data)) {
            return;
        }
        // Removes only bytes that exist: at size 10, writing 4 bytes at 8 removes 2 and inserts 4,
        // and the document grows to 12.
        removeBytes(offset, Math.min(data.length, size - offset));
        insertBytes(offset, data);
        if (trackChange) {
            // Inclusive end: 4 bytes written at 8 mark 8..11.
            markedSection = new ByteRange(offset, offset + data.length - 1);
        }
    }

    /**
     * Extends the data with the part of data that reaches past the end; the bytes there stay.
     */
    public void putBytes(long offset, byte[] data) {
        // Only the overhang is appended at the old end. Example: at size 10, 6 bytes at 8 append
        // their last 4, from index 2, while bytes 8 and 9 keep their values. Data that fits
        // changes nothing.
        if (offset + data.length > size) {
            insertBytes(size, Arrays.copyOfRange(data, (int) (size - offset), data.length));
        }
    }

    public void insertBytes(long offset, byte[] data) {
        // split cuts the piece at offset when needed and gives the index for the new piece. The
        // array is stored as it is, not copied, so the caller must not change it afterwards.
        pieces.add(split(offset), new Piece(0, data.length, data));
        size += data.length;
        unsaved = true;
    }

    public void removeBytes(long offset, long count) {
        // from is taken before the second split; a split at a later offset only adds entries after
        // from, so from still points at the first piece to remove, and count 0 removes nothing.
        int from = split(offset);
        pieces.subList(from, split(offset + count)).clear();
        size -= count;
        unsaved = true;
    }

    /**
     * Splits the piece holding offset and returns the index of the piece that starts there.
     */
    private int split(long offset) {
        long pos = 0;
        for (int i = 0; i < pieces.size(); i++) {
            Piece piece = pieces.get(i);
            // An offset on a piece boundary needs no cut. Example: with pieces of 5 and 10 bytes,
            // split(5) returns 1.
            if (offset == pos) {
                return i;
            }
            // Otherwise the piece is cut in two: split(7) turns the 10-byte piece into pieces of 2
            // and 8 bytes and returns 2.
            if (offset < pos + piece.length) {
                pieces.set(i, piece.part(0, offset - pos));
                pieces.add(i + 1, piece.part(offset - pos, piece.length));
                return i + 1;
            }
            pos += piece.length;
        }
        // An offset at or past the end gives the list size, so inserting at size appends.
        return pieces.size();
    }

    /**
     * The offset of the first match at or after from, or with backward at or before it; -1 when
     * there is none.
     */
    public long find(long from, byte[] pattern, boolean backward) {
        if (!backward) {
            // Blocks start BLOCK apart, but each reads BLOCK + pattern.length - 1 bytes, cut at
            // the end of the data, so a match crossing a block boundary is found in the earlier
            // block; a negative from starts at 0.
            for (long pos = Math.max(from, 0); pos < size; pos += BLOCK) {
                int found = HexUtils.indexOf(readBytes(pos, (int) Math.min(BLOCK + pattern.length - 1, size - pos)), pattern);
                if (found >= 0) {
                    return pos + found;
                }
            }
            return -1;
        }
        // end is the last start position tried, clamped so the pattern fits: size 100, pattern of
        // 4 bytes and from 200 give end 96 and start 0, so 100 bytes are read and starts 96 down
        // to 0 are tried. A pattern longer than the document makes end negative and gives -1.
        for (long end = Math.min(from, size - pattern.length); end >= 0; end -= BLOCK) {
            long start = Math.max(0, end - BLOCK + 1);
            byte[] data = readBytes(start, (int) (end - start) + pattern.length);
            // Starts are tried from end downwards, so the first full match is the one nearest
            // from.
            for (int i = (int) (end - start); i >= 0; i--) {
                int j = 0;
                while (j < pattern.length && data[i + j] == pattern[j]) {
                    j++;
                }
                if (j == pattern.length) {
                    return start + i;
                }
            }
        }
        return -1;
    }

    /**
     * Takes the edits of a copy made with the copy constructor.
     */
    public void merge(ByteProvider copy) {
        // The copy's list is copied, not shared, so later edits to either provider leave the
        // other's list alone.
        pieces = new ArrayList<>(copy.pieces);
        size = copy.size;
        markedSection = copy.markedSection;
        // Always marked unsaved, whatever the copy's own flag says.
        unsaved = true;
    }

    /**
     * Writes the document to path. Its own path is replaced through a temporary file and the
     * document then reads the saved file; another path only gets a copy.
     */
    public void save(String path) throws IOException {
        // The pieces stay and still read from the original file, so the document keeps its edits
        // and isModified stays true; only unsaved is cleared.
        if (!path.equals(this.path)) {
            writeTo(path);
            unsaved = false;
            return;
        }
        // The document keeps reading the old file while the new content is written, so it cannot
        // be written straight to path.
        File temp = new File(path + ".tmp");
        writeTo(temp.getPath());
        // The read handle is closed before the rename; open() then rereads the file, leaving one
        // file piece and no edits, as they are now in the file.
        file.close();
        if (!temp.renameTo(new File(path))) {
            // The temp file is removed and the file reopened, so the document again has an open
            // handle before the error is raised.
            temp.delete();
            open();
            throw new IOException("Cannot replace " + path);
        }
        open();
        unsaved = false;
    }

    private void writeTo(String path) throws IOException {
        // Reads in BLOCK steps through readBytes, and the stream is closed even if a read fails;
        // an empty document gives an empty file.
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            for (long pos = 0; pos < size; pos += BLOCK) {
                out.write(readBytes(pos, (int) Math.min(BLOCK, size - pos)));
            }
        } finally {
            out.close();
        }
    }

    /**
     * A diff holds the size of the file and the pieces: ranges of the file and edited bytes.
     */
    public void writeDiff(String diffPath) throws IOException {
        // Layout, with numbers big-endian as DataOutputStream writes them: the magic bytes, the
        // file size as a long, and the piece count as an int. Then each piece follows: true with
        // offset and length as longs for a file piece, or false with an int length and the bytes
        // for an edit. Example: an unedited 100-byte file gives the magic bytes followed by 100,
        // 1, true, 0 and 100.
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(diffPath)));
        try {
            out.write(DIFF_MAGIC);
            // fileSize, not size, ties the diff to the unedited file.
            out.writeLong(fileSize);
            out.writeInt(pieces.size());
            for (Piece piece : pieces) {
                out.writeBoolean(piece.data == null);
                if (piece.data == null) {
                    out.writeLong(piece.offset);
                    out.writeLong(piece.length);
                } else {
                    out.writeInt(piece.data.length);
                    out.write(piece.data);
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * Replaces the document's edits with those of a diff written for this file.
     */
    public void applyDiff(String diffPath) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(diffPath)));
        try {
            byte[] magic = new byte[DIFF_MAGIC.length];
            in.readFully(magic);
            if (!Arrays.equals(magic, DIFF_MAGIC)) {
                throw new DiffException("Not a diff file: " + diffPath);
            }
            // The recorded size must equal the file length at the last open; file contents are not
            // compared.
            if (in.readLong() != fileSize) {
                throw new DiffException("The diff was made for a file of another size");
            }
            ArrayList<Piece> diffPieces = new ArrayList<>();
            long diffSize = 0;
            for (int count = in.readInt(); count > 0; count--) {
                Piece piece;
                if (in.readBoolean()) {
                    piece = new Piece(in.readLong(), in.readLong(), null);
                    // File pieces must lie inside the file: offset 90 with length 20 on a 100-byte
                    // file is refused, since 110 > 100.
                    if (piece.offset < 0 || piece.length < 0 || piece.offset + piece.length > fileSize) {
                        throw new DiffException("The diff does not fit this file");
                    }
                } else {
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    piece = new Piece(0, data.length, data);
                }
                diffPieces.add(piece);
                diffSize += piece.length;
            }
            // The document's pieces are replaced only here, after the whole diff has been read and
            // checked, so any failure above leaves them unchanged.
            pieces = diffPieces;
            size = diffSize;
            unsaved = true;
        } catch (EOFException e) {
            // A diff that ends early is reported as not a diff file rather than as an IOException.
            throw new DiffException("Not a diff file: " + diffPath);
        } finally {
            in.close();
        }
    }

    public void close() {
        // Only the read handle is closed, and errors are not reported; reading a file piece
        // afterwards raises IllegalStateException from readBytes.
        HexUtils.closeQuietly(file);
    }
}
