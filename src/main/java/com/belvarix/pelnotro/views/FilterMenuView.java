/*
 * Inflates the station filter menu and connects it to its view model through the nested binder.
 * init finds the toolbar, list and buttons and installs an empty adapter. Once bound, the binder
 * starts the view model's data-store subscription, feeds each emitted sections list into the
 * adapter and turns apply, reset and close taps into view-model calls. Unbinding ends the
 * data-store subscription after the base unbind.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.dorronex.android.R;
import com.belvarix.pelnotro.viewmodels.FilterMenuViewModel;
import com.belvarix.pelnotro.viewmodels.sections.FeaturesListItem;
import com.belvarix.pelnotro.views.adapters.FilterMenuAdapter;

import java.util.Collections;

import drawables.DrawableUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.view.RxView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Station filter menu: the filter sections as a list under sticky section headers, with buttons
 * that apply or reset the selection.
 */
public class FilterMenuView extends LinearLayout {

    private Toolbar toolbar;
    private StickyListHeadersListView list;
    private View applyButton;
    private View resetButton;
    /**
     * Created empty in init and refilled through set each time the view model emits sections.
     */
    private FilterMenuAdapter adapter;

    public FilterMenuView(Context context) {
        this(context, null);
    }

    public FilterMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflates with this view as the parent, so the layout's views are added here; the lookups
        // below depend on running after this.
        inflate(getContext(), R.layout.view_filter_menu, this);
        toolbar = findViewById(R.id.toolbar);
        list = findViewById(R.id.filter_list);
        applyButton = findViewById(R.id.apply_button);
        resetButton = findViewById(R.id.reset_button);

        // The close icon is the cross drawable tinted with the primary highlight colour; its tap
        // is bound to requestReset.
        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(getContext(), R.drawable.cross, R.color.primary_highlight));

        // Starts empty until the sections arrive.
        adapter = new FilterMenuAdapter(Collections.emptyList());
        list.setAdapter(adapter);
        // A tap anywhere on a row flips its checkbox.
        list.setOnItemClickListener((parent, view, position, id) ->
                ((FeaturesListItem) adapter.getItem(position)).toggle());
    }

    /**
     * Connects one FilterMenuView to its view model, reading the view's private fields directly,
     * which Java allows because the binder is nested in the view class.
     */
    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {

        private final FilterMenuView view;
        private final FilterMenuViewModel viewModel;

        public ViewBinder(FilterMenuView view, FilterMenuViewModel viewModel) {
            this.view = view;
            this.viewModel = viewModel;
        }

        /**
         * The view model follows the station data while the menu is bound.
         */
        @Override
        public void bind() {
            super.bind();
            viewModel.subscribeToDataStore();
        }

        @Override
        public void unbind() {
            super.unbind();
            // The data-store subscription is ended after the base unbind, the reverse of bind's
            // order.
            viewModel.unsubscribeFromDataStore();
        }

        @Override
        protected void bindInternal(CompositeSubscription compositeSubscription) {
            // Sections are moved to the main thread before adapter.set because they may arrive on
            // another thread; the click streams come from view listeners and already fire on the
            // main thread, so they call the view model there.
            compositeSubscription.addAll(
                    viewModel.getSections()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(view.adapter::set),

                    RxView.clicks(view.applyButton)
                            .subscribe(aVoid -> viewModel.refreshFilters()),

                    RxView.clicks(view.resetButton)
                            .subscribe(aVoid -> viewModel.resetFilters()),

                    // Leaving the menu without applying closes it like a reset request does.
                    rxtoolbar.RxView.navigationClicks(view.toolbar)
                            .subscribe(aVoid -> viewModel.requestReset())
            );
        }
    }
}
