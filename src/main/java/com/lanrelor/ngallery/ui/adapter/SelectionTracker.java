/*
 * Keeps selected positions in a TreeSet, so a position is held once and getSelectedItems returns
 * items in ascending position order. For example, selecting 4 and then 1 gives items 1 and 4.
 * selectAll adds every index of the list's current size.
 */
package com.lanrelor.ngallery.ui.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The selected positions of a list, during one selection session.
 */
public final class SelectionTracker<T> {

    private final List<T> items;
    private final TreeSet<Integer> selected = new TreeSet<>();

    public SelectionTracker(List<T> items) {
        this.items = items;
    }

    public void select(int position) {
        selected.add(position);
    }

    public void deselect(int position) {
        selected.remove(position);
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            selected.add(i);
        }
    }

    public void deselectAll() {
        selected.clear();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * The selected items in list order.
     */
    public List<T> getSelectedItems() {
        List<T> result = new ArrayList<>();
        for (int position : selected) {
            result.add(items.get(position));
        }
        return result;
    }
}
