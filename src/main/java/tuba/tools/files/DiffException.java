/*
 * Unchecked, so it can leave methods that declare only IOException, such as applyDiff.
 */
package tuba.tools.files;

/**
 * A diff that cannot be built or applied. The message is shown to the user as it is.
 */
public class DiffException extends RuntimeException {

    public DiffException(String message) {
        super(message);
    }
}
