/*
 * Mutable filter entry holding label text, a selected flag and a numeric id, with fields both
 * public and wrapped in accessors.
 */
package app.timefilter;

public class FilterItem {
    public String text;
    public boolean selected;
    public int filterId;

    public FilterItem(String text, boolean selected, int filterId) {
        this.text = text;
        this.selected = selected;
        this.filterId = filterId;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }

    // the names the recover lists call
    public int getId() {
        return filterId;
    }

    public boolean isChecked() {
        return selected;
    }
}
