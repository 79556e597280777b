/*
 * Wraps a File with an optional FileType marker that says whether the entry is a root or a
 * parent-directory link.
 */
package tuba.tools.files;

import java.io.File;

public class FileItem {

    private File file;
    private FileType type;

    public boolean isRoot() {
        return this.type == FileType.ROOT_FILE;
    }

    public FileItem(String path, FileType type) {
        this.file = new File(path);
        this.type = type;
    }

    public boolean isParent() {
        return this.type == FileType.PARENT_FILE;
    }

    /**
     * This constructor leaves type null, so isRoot and isParent both return false for items built
     * this way.
     */
    public FileItem(File file) {
        this.file = file;
    }

    public String getPath() {
        // Returns the absolute path, resolved against the working directory when the File was
        // relative.
        return this.file.getAbsolutePath();
    }

    public File getFile() {
        return this.file;
    }

    @Override
    public String toString() {
        return this.file.getName();
    }
}
