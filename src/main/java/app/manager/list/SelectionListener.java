/*
 * Receives AppListAdapter's selection events: each checkbox's new state, and the recounted total.
 */
package app.manager.list;

public interface SelectionListener {
    public void onSelectionChanged(boolean isSelected, int selectionCount);
    public void onSelectedCountChanged(int selectedCount);
}
