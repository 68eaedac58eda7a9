/*
 * Screen for finishing a recorded trip: it shows the trip on a map, lets the user edit the
 * odometer and the start and end addresses, and then saves or discards the trip. newInstance
 * stores the trip's values in the arguments, and onCreateView rebuilds the Trip and injects a
 * trip-scoped component before binding the view to its view model. Address edits go out to a
 * suggestions activity and return through onActivityResult, and odometer edits go through a child
 * OdometerFragment. Back presses are handed to the view model, whose completion and personal
 * streams drive a confirmation dialog and the final onSaveResult, which finishes the activity.
 */
package com.belvarix.pelnotro.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import modules.TripModule;

import com.dorronex.android.R;
import com.belvarix.pelnotro.activities.TripAddressSuggestionsActivity;
import com.belvarix.pelnotro.managers.RatingManager;
import com.belvarix.pelnotro.models.Suggestion;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.utils.BackPressHandler;
import com.belvarix.pelnotro.viewmodels.TripPostViewModel;
import com.belvarix.pelnotro.views.OdometerView;
import com.belvarix.pelnotro.views.TripPostView;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

public class TripPostFragment extends BaseFragment implements AnalyticsScreen, BackPressHandler {

    public static final String TAG = TripPostFragment.class.getSimpleName();

    private TripPostView tripPostView;

    @Inject TripPostViewModel viewModel;
    @Inject AnalyticsTracker analyticsTracker;
    @Inject RatingManager ratingManager;

    private TripPostView.Binder binder;

    /**
     * Recreated on every onResume and cleared on onPause, so every stream subscription here lasts
     * only while the fragment is resumed.
     */
    private CompositeSubscription subscriptions;

    public static TripPostFragment newInstance(final Trip trip) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("trip", trip.values());

        TripPostFragment fragment = new TripPostFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void onOdometerClicked(final OdometerView odometerView) {
        final OdometerFragment fragment = OdometerFragment.newInstance(odometerView.getValue());
        // Connects the dialog's result to the odometer view before showing it. The tag is what
        // onResume uses to reconnect after recreation.
        subscriptions.add(fragment.valueObservable.subscribe(odometerView::setValue));
        fragment.show(getChildFragmentManager(), "odometer"); // TODO: id as const
    }

    private void startAddressSuggestions(final Suggestion suggestion, final int requestCode,
                                         final int hintId) {
        startActivityForResult(
                TripAddressSuggestionsActivity.newIntent(getActivity(), suggestion, hintId),
                requestCode);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK is handled; a cancelled suggestions activity leaves both addresses as
        // they were.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();
                // Codes 10 and 11 match the ones passed by onStartAddressClicked and
                // onEndAddressClicked, and they decide which address the suggestion fills.
                if (requestCode == 10) { // TODO requestCode as const
                    String address = bundle.getString("suggestedAddress");
                    viewModel.emitAddressStart(address);
                } else if (requestCode == 11) { // TODO requestCode as const
                    String address = bundle.getString("suggestedAddress");
                    viewModel.emitAddressEnd(address);
                }
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        tripPostView = new TripPostView(getContext());

        final ContentValues contentValues = getArguments().getParcelable("trip");
        final Trip trip = new Trip(contentValues);
        // Injection waits until here because the trip-scoped component needs the Trip from the
        // arguments. Until this line runs, viewModel, analyticsTracker and ratingManager are null.
        getInjector().tripComponent(TripModule.forTrip(trip)).inject(this);

        binder = new TripPostView.Binder(tripPostView, viewModel);

        // The map view receives each lifecycle call from this fragment (onCreate, onResume,
        // onPause, onLowMemory, onDestroy and onSaveInstanceState), since a MapView needs its host
        // to forward them.
        tripPostView.getMapView().onCreate(savedInstanceState);
        analyticsTracker.attach(this);
        return tripPostView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tripPostView.getMapView().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        tripPostView.getMapView().onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        tripPostView.getMapView().onPause();
        binder.unbind();
        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        tripPostView.getMapView().onResume();
        binder.bind();

        subscriptions = new CompositeSubscription();
        // After a configuration change the odometer dialog may already be showing. Reattaching to
        // it by tag restores the link that onPause cleared, and its BehaviorSubject replays any
        // value confirmed in the meantime.
        final OdometerFragment fragment = (OdometerFragment) getChildFragmentManager().findFragmentByTag("odometer");

        if(fragment!=null){
            subscriptions.add(
                fragment.valueObservable.subscribe(tripPostView.odometerView::setValue));
        }

        subscriptions.addAll(
            tripPostView.getOdometerClicks().subscribe(this::onOdometerClicked),
            viewModel.startSuggestionsObservable
                    .subscribe(TripPostFragment.this::onStartAddressClicked),
            viewModel.endSuggestionsObservable
                    .subscribe(TripPostFragment.this::onEndAddressClicked),
            viewModel.completionObservable
                    .subscribe(this::showFinishConfirmation),
            viewModel.personalObservable
                    .subscribe(TripPostFragment.this::onSaveResult)
        );
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Writes the map view state into the same outState before the superclass saves it.
        tripPostView.getMapView().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewModel.unsubscribeFromDataStore();
    }

    private void onStartAddressClicked(final Suggestion suggestion) {
        startAddressSuggestions(suggestion, 10, R.string.trip_manage_start_address_hint); // TODO id as const
    }

    private void onEndAddressClicked(final Suggestion suggestion) {
        startAddressSuggestions(suggestion, 11, R.string.trip_manage_end_address_hint); // TODO id as const
    }

    private void showFinishConfirmation(final Void v) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.trip_manage_finish_confirmation_message)
                .setPositiveButton(R.string.button_ok, this::onFinishConfirmed)
                .setNegativeButton(R.string.button_cancel, null)
                .create()
                .show();
    }

    private void onFinishConfirmed(final DialogInterface dialog, final int which) {
        // Confirming the dialog tells the view model the trip is not personal; Cancel just closes
        // the dialog.
        viewModel.emitNotPersonal();
    }

    @Override
    public boolean onBackPressed() {
        viewModel.emitCompletion();
        // Returning true consumes the back press, so leaving the screen goes through the
        // save-or-discard flow instead of the default back handling.
        return true;
    }

    private void onSaveResult(final Boolean result) {
        androidx.core.app.ActivityCompat.finishAfterTransition(getActivity());
        // The activity is finished first either way. A true result counts as a saved trip: it
        // records a rating event and logs register. A false result logs discard.
        if (result) {
            ratingManager.trackEssentialEvent();
        }
        String itemName = result ? "register" : "discard";
        analyticsTracker.trackEvent(
                AnalyticsTracker.Screen.DRIVERS_LOG,
                "new trip",
                itemName,
                getAnalyticsPath());
    }

    public String getAnalyticsPath() {
        return "driver/trip/register-discard";
    }
}
