/*
 * Lets the user pick an address from a list of suggestions and returns it to the caller. The
 * suggestions, the current address and a title resource id arrive in the launch intent, and
 * onCreate hands them to the view model. While the screen is resumed, each saveAddress emission
 * from the view is delivered on the main thread. It becomes the RESULT_OK payload under
 * "suggestedAddress", and then the activity finishes.
 */
package com.belvarix.pelnotro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.belvarix.pelnotro.models.Suggestion;
import com.belvarix.pelnotro.viewmodels.TripAddressSuggestionsViewModel;
import com.belvarix.pelnotro.views.TripAddressSuggestionsView;

import java.util.ArrayList;

import javax.inject.Inject;

import schedulers.AppSchedulers;

import rx.subscriptions.CompositeSubscription;

public class TripAddressSuggestionsActivity extends BaseActivity {

    @Inject
    TripAddressSuggestionsViewModel viewModel;

    private TripAddressSuggestionsView view;
    private TripAddressSuggestionsView.ViewBinder binder;
    /**
     * Created once and only cleared in onPause, so it stays usable for the next onResume.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private void onNavigationClicked(View view) {
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    /**
     * The caller reads the address back from the "suggestedAddress" extra of the result intent.
     */
    private void returnSelectedAddress(String address) {
        Intent data = new Intent();
        data.putExtra("suggestedAddress", address);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public static Intent newIntent(Context context, Suggestion suggestion, int titleId) {
        Intent intent = new Intent(context, TripAddressSuggestionsActivity.class);
        Bundle bundle = new Bundle();
        // The cast requires getAddresses() to return an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        bundle.putStringArrayList("suggestions", (ArrayList<String>) suggestion.getAddresses());
        bundle.putString("currentAddress", suggestion.getCurrentAddress());
        bundle.putInt("title", titleId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new TripAddressSuggestionsView(this);
        setContentView(view);
        Toolbar toolbar = view.getToolbar();
        setSupportActionBar(toolbar);
        // Runs after the view exists but before the binder is built, because the binder needs the
        // injected view model.
        getInjector().injectTripAddressSuggestionsActivity(this);

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        binder = new TripAddressSuggestionsView.ViewBinder(view, viewModel);

        Bundle bundle = getIntent().getExtras();
        ArrayList<String> suggestions = bundle.getStringArrayList("suggestions");
        String currentAddress = bundle.getString("currentAddress");
        int titleId = bundle.getInt("title");
        viewModel.setSelectedAddress(currentAddress);
        viewModel.setSuggestedAddresses(suggestions);
        viewModel.setMessage(titleId);

    }

    @Override
    protected void onPause() {
        super.onPause();
        binder.unbind();
        subscriptions.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binder.bind();

        subscriptions.addAll(
                view.saveAddress
                        .observeOn(AppSchedulers.mainThread())
                        .subscribe(this::returnSelectedAddress)
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewModel.subscribeToDataStore();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.unsubscribeFromDataStore();
    }

}
