/*
 * Station search screen: a toolbar with a back arrow, a search box with a clear control, and a
 * results list. The ViewBinder feeds every text change to the view model's search and shows the
 * results in the adapter. It hides the keyboard on the search key, and when a station is picked it
 * hides the keyboard before opening that station. It also exposes toolbar navigation clicks for
 * the caller to handle.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.KeyboardUtils;
import com.belvarix.pelnotro.viewmodels.StationsSearchViewModel;
import com.belvarix.pelnotro.views.adapters.StationsSearchAdapter;

import java.util.Collections;

import drawables.DrawableUtils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.view.RxView;

import com.jakewharton.rxbinding.widget.RxTextView;

public class StationsSearchView extends LinearLayout {

    private Toolbar toolbar;
    private EditText editText;
    private View clearView;
    private StationsSearchAdapter adapter;

    public StationsSearchView(Context context) {
        this(context, null);
    }

    public StationsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_stations_search, this);
        toolbar = findViewById(R.id.toolbar);
        editText = findViewById(R.id.search_edit_text);
        clearView = findViewById(R.id.clear_layout);
        RecyclerView stationsList = findViewById(R.id.stations_list);

        // Tints the back arrow so it matches the highlight color.
        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(getContext(), R.drawable.toolbar_back_arrow, R.color.primary_highlight));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        stationsList.setLayoutManager(layoutManager);
        // Starts with an empty list until the first search results arrive.
        adapter = new StationsSearchAdapter(Collections.emptyList());
        stationsList.setAdapter(adapter);
    }

    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {

        private final StationsSearchView view;
        private final StationsSearchViewModel viewModel;
        /**
         * Carries search-key presses from the editor listener into the Rx chain.
         */
        private PublishSubject<Void> searchClickedSubject = PublishSubject.create();

        public ViewBinder(StationsSearchView view, StationsSearchViewModel viewModel) {
            this.view = view;
            this.viewModel = viewModel;
            // Set in the constructor, so it stays installed whatever the binding state is. Presses
            // only take effect while bindInternal's subscription to the subject is active.
            view.editText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchClickedSubject.onNext(null);
                }
                // Returns true for every action, so the editor consumes all of them, not only
                // search.
                return true;
            });
        }

        @Override
        protected void bindInternal(CompositeSubscription compositeSubscription) {
            // Subscribes six chains together. RxBinding's textChanges emits the current text on
            // subscribe, so a search runs at once and again on each later change. The clear
            // control is visible only while the box has text. Tapping it sets empty text, which
            // itself searches for "" and hides the control. Results are moved to the main thread
            // before reaching the adapter, and a picked station hides the keyboard before the view
            // model opens it.
            compositeSubscription.addAll(
                    RxTextView.textChanges(view.editText)
                            .filter(charSequence -> charSequence != null)
                            .map(CharSequence::toString)
                            .subscribe(viewModel::search),
                    RxTextView.textChanges(view.editText)
                            .map(charSequence -> charSequence == null || charSequence.length() == 0)
                            .map(isEmpty -> isEmpty ? INVISIBLE : VISIBLE)
                            .subscribe(view.clearView::setVisibility),
                    searchClickedSubject
                            .subscribe(aVoid -> KeyboardUtils.hideKeyboard(view)),

                    RxView.clicks(view.clearView)
                            .subscribe(aVoid -> view.editText.setText("")),

                    viewModel.getSearchResults()
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(view.adapter::setData),

                    view.adapter.getSelectedStation()
                            .doOnNext(station -> KeyboardUtils.hideKeyboard(view))
                            .subscribe(viewModel::openStation)
            );
        }

        public Observable<Void> getReturnObservable() {
            // Not added to the composite, so the caller subscribes to it and owns that
            // subscription.
            return rxtoolbar.RxView.navigationClicks(view.toolbar);
        }
    }
}
