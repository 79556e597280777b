/*
 * Two plain constants, with no fields or behaviour of their own.
 */
package tuba.tools.files;

/**
 * Marks the extra entries of a listing: the root entry and the parent entry.
 */
public enum FileType {
    ROOT_FILE, PARENT_FILE
}
