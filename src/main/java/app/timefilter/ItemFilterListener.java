/*
 * Receives a chosen filter item with its position and reports selectability.
 */
package app.timefilter;

public interface ItemFilterListener {
    void onItemSelected(FilterItem item, int position);
    boolean isSelectable();
}
