/*
 * Shows an editable address field above a vertical list of address suggestions, with a toolbar
 * title and a save button. The nested ViewBinder links it to a TripAddressSuggestionsViewModel in
 * both directions. Typed text goes to the view model's selected address, and suggestions, the
 * selected address and the title resource come back on the main thread. Pressing save publishes
 * the field's current text on the saveAddress stream.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.viewmodels.TripAddressSuggestionsViewModel;
import com.belvarix.pelnotro.views.adapters.AddressSuggestionsAdapter;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.widget.RxTextView;

public class TripAddressSuggestionsView extends LinearLayout {

    private TextView toolbarTitle;
    private Toolbar toolbar;
    private EditText currentAddress;
    private RecyclerView suggestionsList;
    private Button saveButton;

    private AddressSuggestionsAdapter adapter;
    /**
     * A PublishSubject delivers only to observers subscribed at the moment of emission, so a save
     * pressed before anyone subscribes to saveAddress is lost.
     */
    private PublishSubject<String> saveAddressSubject = PublishSubject.create();

    /**
     * Exposed through asObservable so outside code can subscribe but cannot push values into the
     * subject.
     */
    public Observable<String> saveAddress = saveAddressSubject.asObservable();

    public TripAddressSuggestionsView(Context context) {
        super(context);
        init();
    }

    public TripAddressSuggestionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout is inflated into this LinearLayout itself, which must happen before the
        // findViewById lookups below can find anything.
        inflate(getContext(), R.layout.view_trip_address_suggestions, this);
        setBackgroundResource(R.color.white);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        currentAddress = (EditText) findViewById(R.id.current_address);
        suggestionsList = (RecyclerView) findViewById(R.id.suggestions_list);
        saveButton = (Button) findViewById(R.id.suggestions_save_button);

        suggestionsList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        suggestionsList.setLayoutManager(llm);

        adapter = new AddressSuggestionsAdapter();
        suggestionsList.setAdapter(adapter);

        ((DefaultItemAnimator) suggestionsList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Reads the field at click time, so the emitted value is whatever is shown then, whether typed
     * or set from the view model.
     */
    private void saveAddress() {
        saveAddressSubject.onNext(currentAddress.getText().toString());
    }

    public void setTitle(int message) {
        toolbarTitle.setText(message);
    }

    /**
     * Moves the cursor after the last character; for example, a 12-character address leaves the
     * selection at 12. Because setText fires the text watcher, the binder's textChanges
     * subscription also sends this address back to the view model's selectedAddress.
     */
    private void setCurrentAddress(String address) {
        currentAddress.setText(address);
        currentAddress.setSelection(currentAddress.getText().length());
    }

    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {

        private TripAddressSuggestionsViewModel viewModel;
        private TripAddressSuggestionsView view;

        public ViewBinder(TripAddressSuggestionsView view, TripAddressSuggestionsViewModel viewModel) {
            this.view = view;
            this.viewModel = viewModel;
        }

        /**
         * All subscriptions go into the given CompositeSubscription so they are released together.
         * textChanges emits the field's current text at once on subscribe and then on each edit.
         * Streams that update views are moved to the main thread.
         */
        @Override
        protected void bindInternal(CompositeSubscription subs) {

            subs.addAll(
                    RxTextView.textChanges(view.currentAddress)
                            .filter(charSequence -> charSequence != null)
                            .map(CharSequence::toString)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(viewModel.selectedAddress::onNext),

                    viewModel.getSuggestions()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(suggestions -> view.adapter.setItems(suggestions)),

                    com.jakewharton.rxbinding.view.RxView.clicks(view.saveButton)
                            .subscribe(o -> view.saveAddress()),

                    viewModel.getSelectedAddressStream()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(view::setCurrentAddress),

                    viewModel.getMessageResource()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(view::setTitle)
            );
        }
    }
}
