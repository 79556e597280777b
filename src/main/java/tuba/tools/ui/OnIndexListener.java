/*
 * Callback that receives a single int cell index.
 */
package tuba.tools.ui;

public interface OnIndexListener {
    public void onIndex(int cellIndex);
}
