/*
 * Callback that receives a single long offset.
 */
package tuba.tools.ui;

public interface OnOffsetListener {
    public void onOffset(long offset);
}
