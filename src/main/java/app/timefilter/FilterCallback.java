/*
 * Receives a chosen time range, a chosen filter item, and selectability.
 */
package app.timefilter;

public interface FilterCallback {

    void onTimeRangeSelected(long startTime, long endTime);

    void onItemSelected(FilterItem item, int position);

    boolean isSelectable();
}
