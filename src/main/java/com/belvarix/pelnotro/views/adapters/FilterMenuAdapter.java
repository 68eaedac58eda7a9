/*
 * Feeds a sticky-header list with feature filters grouped into sections, laying every section's
 * items out as one flat run of positions. A flat position is mapped to its section and item by
 * walking the sections and subtracting each section's size until the position falls inside one.
 * getItem and getSectionForPosition both use this walk, and so do getHeaderView, getHeaderId and
 * getSection through getSectionForPosition. getPositionForSection goes the other way by adding up
 * the sizes of the sections that come before. Each item row keeps a subscription to its item's
 * checked state, and that subscription is renewed on every bind.
 */
package com.belvarix.pelnotro.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorronex.android.R;
import com.belvarix.pelnotro.viewmodels.sections.FeaturesListItem;
import com.belvarix.pelnotro.viewmodels.sections.FeaturesSelectableListSection;

import java.util.ArrayList;
import java.util.List;

import drawables.DrawableUtils;

import rx.subscriptions.CompositeSubscription;

import schedulers.AppSchedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FilterMenuAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * Holds the sections in display order; the flat position arithmetic below depends on this
     * order.
     */
    private List<FeaturesSelectableListSection> sections = new ArrayList<>();

    public FilterMenuAdapter(List<FeaturesSelectableListSection> sections) {
        this.sections.addAll(sections);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        MenuHeaderViewHolder holder;
        // On first inflation the holder is stored as the view's tag and later read back when the
        // list hands the same view in again; row views use the same pattern.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.view_menu_header, parent, false);
            holder = new MenuHeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MenuHeaderViewHolder) convertView.getTag();
        }

        // A header shows the title of the section that contains this flat position.
        int sectionIndex = getSectionForPosition(position);
        FeaturesSelectableListSection section = sections.get(sectionIndex);
        holder.setMenuSection(section);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.view_menu_item, parent, false);
            holder = new MenuItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) convertView.getTag();
        }

        FeaturesListItem item = (FeaturesListItem) getItem(position);
        holder.setMenuItem(item);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        int sectionIndex = getSectionForPosition(position);
        FeaturesSelectableListSection section = sections.get(sectionIndex);
        // Every position in one section returns that section's id, so the whole section shares a
        // single sticky header.
        return section.getId();
    }

    @Override
    public int getCount() {
        // The row count is the sum of all section sizes; headers take no position of their own.
        int count = 0;
        for (FeaturesSelectableListSection section : sections) {
            count += section.getItems().size();
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the flat position, so it is not stable across set calls.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Example with section sizes 3 and 2: position 4 fails 4 < 3 and becomes 1, then 1 < 2
        // returns index 1 of the second section. A position past the total returns null.
        for (FeaturesSelectableListSection section : sections) {
            if (position < section.getItems().size()) {
                return section.getItems().get(position);
            } else {
                position = position - section.getItems().size();
            }
        }
        return null;
    }

    /**
     * Replaces every section and asks for a full redraw; no diff is computed.
     */
    public void set(List<FeaturesSelectableListSection> items) {
        sections.clear();
        sections.addAll(items);
        notifyDataSetChanged();
    }

    public FeaturesSelectableListSection getSection(int position) {
        int sectionPosition = getSectionForPosition(position);
        return sections.get(sectionPosition);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Same walk as getItem. With sizes 3 and 2, position 3 becomes 0 in the second section,
        // which gives index 1. A position past the end gives section 0.
        for (FeaturesSelectableListSection section : sections) {
            if (position < section.getItems().size()) {
                return sections.indexOf(section);
            } else {
                position = position - section.getItems().size();
            }
        }
        return 0;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        int count = 0;
        // The loop stops before sectionIndex, so with sizes 3 and 2, section 1 gives 3, the
        // count of items before it.
        for (int sectionNum = 0; sectionNum < sectionIndex; sectionNum++) {
            count += sections.get(sectionNum).getItems().size();
        }
        return count;
    }

    @Override
    public Object[] getSections() {
        // The section objects themselves serve as the indexer's section array.
        return sections.toArray();
    }

    private class MenuHeaderViewHolder {
        TextView textView;

        public MenuHeaderViewHolder(View view) {
            this.textView = (TextView) view.findViewById(R.id.title);
        }

        void setMenuSection(FeaturesSelectableListSection section) {
            textView.setText(section.getTitle(textView.getContext()));
        }
    }

    private class MenuItemViewHolder {
        private final TextView textView;
        private final ImageView icon;
        private final CheckBox checkBox;
        private CompositeSubscription subscription;

        MenuItemViewHolder(View view) {
            this.textView = (TextView) view.findViewById(R.id.title);
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }

        void setMenuItem(FeaturesListItem item) {
            // Clearing the previous subscription stops updates from the item this recycled row
            // showed before, so only the current item drives the checkbox.
            if (subscription != null) {
                subscription.clear();
            }
            subscription = new CompositeSubscription();

            Context context = textView.getContext();
            textView.setText(item.getTitle(context));

            if (item.isTinted()) {
                // Tinted items get a black filter and the others have it cleared, so a reused icon
                // never keeps an earlier tint.
                icon.setColorFilter(ContextCompat.getColor(context, R.color.black));
            } else {
                icon.clearColorFilter();
            }

            icon.setImageResource(DrawableUtils.getDrawableResId(context, item.getIcon()));

            // setChecked touches the view, so checked changes are delivered on the main thread.
            // The subscription lasts until the next bind clears it.
            subscription.add(item.getCheckedObservable().observeOn(AppSchedulers.mainThread()).subscribe(checkBox::setChecked));
        }
    }
}
