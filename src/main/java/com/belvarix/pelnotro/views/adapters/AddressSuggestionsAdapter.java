/*
 * Shows address suggestions in a RecyclerView that mixes section headers with address rows. Each
 * item's getType value picks the row kind: 1 is a header and 2 is an address row. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all depend on this same mapping. setItems diffs the new
 * list against the one held, so RecyclerView gets per-item change events instead of a full
 * refresh.
 */
package com.belvarix.pelnotro.views.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.ListDiffCallback;
import com.belvarix.pelnotro.viewmodels.suggestions.AddressSuggestionHeader;
import com.belvarix.pelnotro.viewmodels.suggestions.AddressSuggestionListItem;

import java.util.ArrayList;
import java.util.List;

import suggestionlist.SuggestionItem;

public class AddressSuggestionsAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list, refilled by setItems; the caller's list object is not kept, only its
     * elements are copied in.
     */
    private List<SuggestionItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast holds only if type 1 items are AddressSuggestionHeader and type 2 items are
        // AddressSuggestionListItem; any other type is left unbound.
        switch (getItemViewType(position)) {
            case 1: { // section header
                AddressSuggestionHeader suggestion = (AddressSuggestionHeader) (items.get(position));
                ((HeaderViewHolder) holder).bind(suggestion);
                break;
            }

            case 2: { // address item
                AddressSuggestionListItem suggestion = (AddressSuggestionListItem) items.get(position);
                ((ItemViewHolder) holder).bind(suggestion);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1: {
                final View view = inflater.inflate(R.layout.view_suggestions_list_header, parent, false);
                return new HeaderViewHolder(view);
            }
            case 2: {
                final View view = inflater.inflate(R.layout.view_suggestions_list_item, parent, false);
                return new ItemViewHolder(view);
            }
        }
        return null;
    }

    public void setItems(List<SuggestionItem> items) {
        // The diff is computed before the list is overwritten because the callback compares
        // this.items with the new list; clearing first would leave nothing to compare.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ListDiffCallback(this.items, items));
        this.items.clear();
        this.items.addAll(items);
        // Updates are dispatched after the copy, so getItemCount already reports the new size when
        // RecyclerView reacts to the change events.
        result.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        final private Context context;
        private final TextView textView;
        final private AppCompatImageView icon;
        private View view;

        ItemViewHolder(View view) {
            super(view);
            this.context = view.getContext();
            this.textView = view.findViewById(R.id.title);
            this.icon = view.findViewById(R.id.pin);
            this.view = view;

        }

        void bind(AddressSuggestionListItem suggestion) {
            textView.setText(suggestion.getTitle());
            icon.setImageResource(R.drawable.pin);

            // Highlighted suggestions get a red pin and others a gray one. The filter is set on
            // every bind, so a recycled row never keeps the previous row's tint.
            int iconColor = suggestion.isHighlighted() ? R.color.red : R.color.gray;
            icon.setColorFilter(ContextCompat.getColor(context, iconColor), PorterDuff.Mode.SRC_ATOP);

            // The listener is replaced on every bind, so a recycled view calls back with the
            // suggestion it currently shows.
            view.setOnClickListener(view -> suggestion.getOnClick().call(suggestion));
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        Context context;
        TextView textView;

        HeaderViewHolder(View view) {
            super(view);
            this.context = view.getContext();
            this.textView = view.findViewById(R.id.title);
        }

        void bind(AddressSuggestionHeader suggestion) {
            // Header titles are string resource ids, resolved against the view's context at bind
            // time.
            textView.setText(context.getString(suggestion.getTitleRes()));
        }
    }
}
