/*
 * A section keeps the caller's list of rows as is and works on it: getDisplayItems reads their
 * checked state, commitSelection commits each, and subclasses supply the title and the filter.
 */
package com.belvarix.pelnotro.viewmodels.sections;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import filters.FeatureFilter;

/**
 * A titled group of selectable rows in the station filter menu, which turns its selected rows into
 * a station filter.
 */
public abstract class FeaturesSelectableListSection {

    private final long id;
    private final List<FeaturesListItem> items;

    protected FeaturesSelectableListSection(long id, List<FeaturesListItem> items) {
        this.id = id;
        this.items = items;
    }

    public long getId() {
        return id;
    }

    public List<FeaturesListItem> getItems() {
        return items;
    }

    public abstract String getTitle(Context context);

    /**
     * The rows now selected.
     */
    public List<FeaturesListItem> getDisplayItems() {
        // A new list each call, in the rows' order; empty when no row is selected.
        List<FeaturesListItem> selected = new ArrayList<>();
        for (FeaturesListItem item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * The filter that the selected rows make.
     */
    public abstract FeatureFilter getFilter();

    /**
     * Keeps the current selection as the section's applied one.
     */
    public void commitSelection() {
        // Every row is committed, unchecked ones too, so a deselected row stops counting as
        // committed.
        for (FeaturesListItem item : items) {
            item.commit();
        }
    }
}
