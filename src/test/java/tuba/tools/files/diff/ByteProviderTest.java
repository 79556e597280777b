/*
 * Tests the byte document over a real file: edits kept in memory until save, changed-byte marks,
 * and forward and backward search over a file larger than one read block. It also covers a copy
 * whose edits come back through merge, and a diff file written from one provider and applied to
 * another. Each test writes its own small files in a temporary folder.
 */
package tuba.tools.files.diff;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import tuba.tools.files.DiffException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ByteProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private static String text(ByteProvider provider) {
        // Reads the whole document in one call; the cast to int limits this helper to the small
        // files used here.
        return new String(provider.readBytes(0, (int) provider.size()));
    }

    @Test
    public void editsStayInTheDocumentUntilSaved() throws Exception {
        File file = file("a.txt", "0123456789");
        ByteProvider provider = new ByteProvider(file.getPath());
        // A read that reaches past the end of the ten bytes returns null, not a short array.
        assertNull(provider.readBytes(9, 3));
        // putBytes at 9 overwrites '9' and extends the data by two bytes; then '<' is inserted at
        // 0, and the two bytes at 3, now '2' and '3', are removed.
        provider.putBytes(9, "-XY".getBytes());
        provider.insertBytes(0, "<".getBytes());
        provider.removeBytes(3, 2);
        assertEquals("<01456789XY", text(provider));
        assertEquals("89XY", new String(provider.readBytes(7, 4)));
        // Offset 0 holds the inserted '<' and is changed, while offset 1 holds the original '0'.
        assertTrue(provider.isChanged(0));
        assertFalse(provider.isChanged(1));
        assertEquals("0123456789", new String(Files.readAllBytes(file.toPath())));

        File other = new File(folder.getRoot(), "b.txt");
        // Saving to another path clears the unsaved data, but the document still differs from its
        // own file, so isModified stays true until it is saved over that file, which also clears
        // the change marks.
        provider.save(other.getPath());
        assertEquals("<01456789XY", new String(Files.readAllBytes(other.toPath())));
        assertFalse(provider.hasUnsavedData());
        assertTrue(provider.isModified());
        provider.save(file.getPath());
        assertEquals("<01456789XY", new String(Files.readAllBytes(file.toPath())));
        assertFalse(provider.isModified());
        assertFalse(provider.isChanged(0));
    }

    @Test
    public void findLooksForwardOrBackwardFromTheOffsetAcrossReadBlocks() throws Exception {
        // The first pair straddles offsets 65535 and 65536, and the second sits at 150000; every
        // other byte is zero.
        byte[] data = new byte[200000];
        data[65535] = 'A';
        data[65536] = 'B';
        data[150000] = 'A';
        data[150001] = 'B';
        File file = folder.newFile("big.bin");
        Files.write(file.toPath(), data);
        ByteProvider provider = new ByteProvider(file.getPath());
        byte[] pattern = "AB".getBytes();
        // Forward searches start at the offset, so from 65536 the first pair is already behind and
        // from 150001 nothing is left; backward, from 65534 the pair starting at 65535 lies ahead,
        // so the result is -1.
        assertEquals(65535, provider.find(0, pattern, false));
        assertEquals(150000, provider.find(65536, pattern, false));
        assertEquals(-1, provider.find(150001, pattern, false));
        assertEquals(150000, provider.find(199999, pattern, true));
        assertEquals(65535, provider.find(149999, pattern, true));
        assertEquals(-1, provider.find(65534, pattern, true));
    }

    @Test
    public void aSearchCopyKeepsItsEditsUntilMerged() throws Exception {
        ByteProvider provider = new ByteProvider(file("c.txt", "abcdef").getPath());
        ByteProvider copy = new ByteProvider(provider);
        // Writing into the copy and closing it leaves the original unchanged; merge then brings in
        // the bytes and marks the written range 2..3, both ends inclusive, as unsaved.
        copy.writeBytes(true, 2, "XX".getBytes());
        copy.close();
        assertEquals("abcdef", text(provider));
        assertNull(provider.getMarkedSection());
        provider.merge(copy);
        assertEquals("abXXef", text(provider));
        assertEquals(2, provider.getMarkedSection().getStart());
        assertEquals(3, provider.getMarkedSection().getEnd());
        assertTrue(provider.hasUnsavedData());
    }

    @Test
    public void aDiffFitsOnlyAFileOfTheOriginalSize() throws Exception {
        File diff = new File(folder.getRoot(), "d.diff");
        ByteProvider provider = new ByteProvider(file("d.txt", "hello world").getPath());
        // The diff records the edit at 0 and the removal of " world" against an 11-byte original.
        provider.writeBytes(false, 0, "J".getBytes());
        provider.removeBytes(5, 6);
        provider.writeDiff(diff.getPath());
        ByteProvider fresh = new ByteProvider(file("e.txt", "hello world").getPath());
        // Applied to another file of the same 11 bytes, it yields "Jello" and marks offset 0 as
        // changed.
        fresh.applyDiff(diff.getPath());
        assertEquals("Jello", text(fresh));
        assertTrue(fresh.isChanged(0));

        try {
            // A 5-byte file is refused because its size differs from the size recorded in the
            // diff.
            new ByteProvider(file("f.txt", "hello").getPath()).applyDiff(diff.getPath());
            fail();
        } catch (DiffException e) {
            assertEquals("The diff was made for a file of another size", e.getMessage());
        }
        try {
            // A two-byte text file is rejected because it is not in diff format.
            fresh.applyDiff(file("g.txt", "hi").getPath());
            fail();
        } catch (DiffException e) {
            assertTrue(e.getMessage().startsWith("Not a diff file"));
        }
    }
}
