/*
 * Runnable that, when run, asks its ByteInputDialog to show the soft keyboard for the input field.
 */
package tuba.tools.ui;

final class ShowKeyboardTask implements Runnable {

    private final ByteInputDialog owner;

    private ShowKeyboardTask(ByteInputDialog owner) {
        this.owner = owner;
    }

    public static Runnable create(ByteInputDialog owner) {
        return new ShowKeyboardTask(owner);
    }

    @Override
    public void run() {
        owner.showKeyboard();
    }
}
