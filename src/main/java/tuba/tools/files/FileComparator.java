/*
 * Orders FileItem entries for a file listing. compare casts both raw Objects to FileItem, so any
 * other element type throws ClassCastException.
 */
package tuba.tools.files;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        return this.compareItems((FileItem) first, (FileItem) second);
    }

    // Root first, then parent, then directories, then files by name
    public int compareItems(FileItem item1, FileItem item2) {
        File file1 = item1.getFile();
        File file2 = item2.getFile();
        // Starts at -1, and each branch that ranks item1 first leaves it there. That happens when
        // item1 is a root, when item1 is a parent and item2 is not a root, or when item1 is a
        // directory and item2 is a file.
        int result = -1;
        if(!item1.isRoot()) {
            if(item2.isRoot()) {
                result = 1;
            } else if(!item1.isParent()) {
                if(item2.isParent()) {
                    result = 1;
                } else if(!file1.isDirectory() || file2.isDirectory()) {
                    if(!file1.isDirectory() && file2.isDirectory()) {
                        result = 1;
                    } else {
                        String name1 = file1.getName();
                        String name2 = file2.getName();
                        // Both items are of the same kind here, so names decide without regard to
                        // case: "b.txt" sorts before "C.bin".
                        result = name1.compareToIgnoreCase(name2);
                    }
                }
            }
        }

        return result;
    }
}
