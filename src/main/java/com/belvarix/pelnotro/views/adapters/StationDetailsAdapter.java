/*
 * Shows station details in a RecyclerView made of action rows, feature rows and headers, chosen by
 * each item's getType: 0 is an action row, 1 a feature row and 2 a header. setData diffs the new
 * list against the held one before replacing it. An action row with sub items expands and
 * collapses in place: a click flips the item's expanded flag, then runs a height and visibility
 * animation on the sub items layout, whose full height is measured when needed. The expanded flag
 * is stored on the item, so a rebound row comes back in its open or closed state without
 * animating.
 */
package com.belvarix.pelnotro.views.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.Pair;
import com.belvarix.pelnotro.utils.ListDiffCallback;
import com.belvarix.pelnotro.viewmodels.station.HeaderItem;
import com.belvarix.pelnotro.viewmodels.station.StationActionItem;
import com.belvarix.pelnotro.viewmodels.station.StationFeatureItem;
import com.belvarix.pelnotro.views.StationDetailsHeaderItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import drawables.DrawableUtils;

import anim.AnimatorListeners;

import rx.Subscription;

import com.jakewharton.rxbinding.view.RxView;

import stationlist.StationListItem;

public class StationDetailsAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list, refilled by setData; the caller's list object is not kept.
     */
    private List<StationListItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast holds only if the type values 0, 1 and 2 match StationActionItem,
        // StationFeatureItem and HeaderItem respectively.
        switch (getItemViewType(position)) {
            case 0: { // action item
                StationActionItem item = (StationActionItem) (items.get(position));
                ((ActionViewHolder) holder).bind(item);
                break;
            }

            case 1: { // feature item
                StationFeatureItem feature = (StationFeatureItem) items.get(position);
                ((ItemViewHolder) holder).bind(feature);
                break;
            }

            case 2: { // header
                HeaderItem header = (HeaderItem) items.get(position);
                ((HeaderViewHolder) holder).bind(header);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                final View view = inflater.inflate(R.layout.view_station_details_action_item, parent, false);
                return new ActionViewHolder(view);
            }
            case 1: {
                final View view = inflater.inflate(R.layout.view_station_features_list_item, parent, false);
                return new ItemViewHolder(view);
            }
            case 2: {
                final View view = inflater.inflate(R.layout.view_station_features_list_header, parent, false);
                return new HeaderViewHolder(view);
            }
        }
        // Any view type other than 0, 1 or 2 falls back to the feature row layout and holder.
        final View view = inflater.inflate(R.layout.view_station_features_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void setData(List<StationListItem> items) {
        // The diff is computed before the overwrite because the callback reads both the old and
        // the new list.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ListDiffCallback(this.items, items));
        this.items.clear();
        this.items.addAll(items);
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

    private class ActionViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final StationDetailsHeaderItem mainItem;
        private final LinearLayout subItemsLayout;
        /**
         * Click subscription for the item currently bound; bind replaces it each time.
         */
        private Subscription subscription;

        ActionViewHolder(View view) {
            super(view);
            this.context = view.getContext();
            this.mainItem = (StationDetailsHeaderItem) view.findViewById(R.id.main_item);
            this.subItemsLayout = (LinearLayout) view.findViewById(R.id.sub_items_layout);
        }

        private void addSubItems(List<Pair<String, String>> items) {
            // Each pair becomes one StationDetailsHeaderItem, with first as the title and second
            // as the subtitle, appended in list order.
            for (Pair<String, String> pair : items) {
                final StationDetailsHeaderItem item = new StationDetailsHeaderItem(context);
                item.setTitleText(pair.first);
                item.setSubtitleText(pair.second);
                subItemsLayout.addView(item);
            }
        }

        private void collapseSubItems() {
            // The height animates from the measured full height down to 0 while the visibility
            // animation runs alongside it. itemView is disabled in the first callback given to
            // AnimatorListeners.create and enabled again in the second.
            final Animator sizeAnim = anim.ColorAnimator.ofHeight(subItemsLayout, getSubItemsMeasuredHeight(), 0);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(sizeAnim)
                    .with(anim.ColorAnimator.ofVisibility(subItemsLayout, false));
            animatorSet.addListener(AnimatorListeners.create(animation -> {
                        itemView.setEnabled(false);
                        return Unit.INSTANCE;
                    },
                    animation -> {
                        itemView.setEnabled(true);
                        return Unit.INSTANCE;
                    }));
            animatorSet.start();
        }

        private void expandSubItems() {
            // The height animates from 0 up to the measured full height while the layout is made
            // visible.
            final Animator sizeAnim = anim.ColorAnimator.ofHeight(subItemsLayout, 0, getSubItemsMeasuredHeight());
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(sizeAnim)
                    .with(anim.ColorAnimator.ofVisibility(subItemsLayout, true));
            animatorSet.addListener(AnimatorListeners.create(animation -> {
                        // The height is pinned to 1 and the row is disabled in the first callback.
                        // The second callback re-enables the row and restores WRAP_CONTENT, so the
                        // layout follows its content again after the fixed-height animation.
                        subItemsLayout.getLayoutParams().height = 1;
                        itemView.setEnabled(false);
                        return Unit.INSTANCE;
                    },
                    animation -> {
                        itemView.setEnabled(true);
                        subItemsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        return Unit.INSTANCE;
                    }));
            animatorSet.start();
        }

        private int getSubItemsMeasuredHeight() {
            // Measuring at the parent's content width with an unspecified height gives the natural
            // height of the sub items before any animation.
            final View parent = (View) subItemsLayout.getParent();
            // The sub items are measured at the parent's inner width. Example: a parent 1080 wide
            // with 32 padding on each side gives an exact width of 1016, and any height is
            // allowed.
            final int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            subItemsLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return subItemsLayout.getMeasuredHeight();
        }

        private void toggle(StationActionItem actionItem) {
            // The flag is flipped before the animation starts, so a rebind during or after it
            // restores the new state.
            if (actionItem.isExpanded()) {
                actionItem.setExpanded(false);
                collapseSubItems();
            } else {
                actionItem.setExpanded(true);
                expandSubItems();
            }
        }

        @Override
        protected void finalize() throws Throwable {
            // Ends the click subscription when the holder is finalized, if that subscription is
            // still active.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            super.finalize();
        }

        void bind(StationActionItem actionItem) {
            mainItem.setTitleText(context.getString(actionItem.getTitleRes()));
            mainItem.setSubtitleText(actionItem.getSubtitle(context.getResources()));
            mainItem.setIconDrawable(DrawableUtils.getTintedDrawable(context, actionItem.getIcon(), R.color.primary_highlight));

            // Ends the previous item's click subscription, so a recycled row reacts only for the
            // item it now shows.
            if (subscription != null) {
                subscription.unsubscribe();
            }

            // Sub items are rebuilt from scratch and start hidden. Only an item already marked
            // expanded is shown, at WRAP_CONTENT and without animation.
            subItemsLayout.removeAllViews();
            subItemsLayout.setVisibility(View.GONE);
            // A row with sub items toggles on click. A row without them runs its onClick if one is
            // set. Otherwise no new click subscription is made.
            if (actionItem.getSubItems().size() > 0) { // sub items found
                addSubItems(actionItem.getSubItems());
                subscription = RxView.clicks(itemView).subscribe(v -> toggle(actionItem));

                if (actionItem.isExpanded()) {
                    subItemsLayout.setVisibility(View.VISIBLE);
                    subItemsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else if (actionItem.getOnClick() != null) {
                subscription = RxView.clicks(itemView).subscribe(v -> actionItem.getOnClick().call());
            }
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

        void bind(HeaderItem header) {
            textView.setText(header.getTitle());
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        Context context;
        TextView textView;
        ImageView icon;

        ItemViewHolder(View view) {
            super(view);
            this.context = view.getContext();
            this.textView = view.findViewById(R.id.title);
            this.icon = view.findViewById(R.id.icon);
        }

        void bind(StationFeatureItem feature) {
            textView.setText(feature.getTitle());
            // The feature's icon is resolved to a drawable resource id through DrawableUtils using
            // the view's context.
            icon.setImageResource(DrawableUtils.getDrawableResId(context, feature.getIcon()));
        }
    }
}
