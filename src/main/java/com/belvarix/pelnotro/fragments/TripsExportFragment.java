/*
 * Lets the user export trips. It injects its view model directly, binds its view while resumed,
 * and tracks whether any trips exist. An export asks the view model for a share intent, which is
 * launched with request code 11. The document location that comes back is written on the io
 * scheduler, logged to analytics and the rating manager, and then opened on the main thread. With
 * no trips, an export only shows a warning dialog, and trip lists from the view model open a
 * stacked trip list screen.
 */
package com.belvarix.pelnotro.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

import com.dorronex.android.R;
import com.belvarix.pelnotro.managers.RatingManager;
import com.belvarix.pelnotro.viewmodels.TripsExportViewModel;
import com.belvarix.pelnotro.views.TripsExportView;

import intents.DocumentIntentFactory;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

import schedulers.AppSchedulers;

import schedulers.SqlBriteScheduler;

public class TripsExportFragment extends BaseFragment implements AnalyticsScreen {
    public static final String TAG = TripsExportFragment.class.getSimpleName();

    @Inject TripsExportViewModel viewModel;
    @Inject AnalyticsTracker analyticsTracker;
    @Inject RatingManager ratingManager;

    private TripsExportView view;
    private TripsExportView.Binder binder;

    private CompositeSubscription subscriptions;

    /**
     * False until tripCount first emits, so until then exportOrWarn shows the warning even when
     * trips exist.
     */
    private boolean hasTrips = false;

    public static TripsExportFragment newInstance() {
        Bundle args = new Bundle();

        TripsExportFragment fragment = new TripsExportFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result for request code 11 with RESULT_OK and non-null data is handled. Any other
        // result, such as a cancelled pick, does nothing.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // doOnNext sits upstream of subscribeOn, so logExport runs on the io thread after
                // the write. Opening the file and handling an error both happen on the main
                // thread.
                viewModel.writeExportToUri(uri)
                        .doOnNext(this::logExport)
                        .subscribeOn(SqlBriteScheduler.io())
                        .observeOn(AppSchedulers.mainThread())
                        .subscribe(this::openExportedFile, this::onExportWriteFailed);
            }
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getInjector().injectTripsExportFragment(TripsExportFragment.this);

        view = new TripsExportView(getContext());

        binder = new TripsExportView.Binder(view, viewModel, getFragmentManager());

        analyticsTracker.trackScreen(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        binder.unbind();

        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        binder.bind();

        subscriptions = new CompositeSubscription();
        subscriptions.add(viewModel.exportableTrips.subscribe(this::showTripList));
        // A count of 3 maps to true and 0 maps to false. The flag is set on the main thread, which
        // is where exportOrWarn reads it.
        subscriptions.add(viewModel.tripCount.map(TripsExportFragment::isPositive)
                .observeOn(AppSchedulers.mainThread())
                .subscribe(this::setHasTrips));
        // Each share intent from the view model is launched as an activity for result.
        subscriptions.add(viewModel.shareIntent.subscribe(this::startExportIntent));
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

    private void showTripList(List trips) {
        // The list is added on top rather than replacing this screen, and it goes on the back
        // stack. Back then slides it out to the right and returns here.
        TripListFragment tripListFragment = TripListFragment.newInstance(trips, false);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_from_right_to_center,
                        R.anim.no_anim,
                        R.anim.no_anim,
                        R.anim.anim_slide_center_right)
                .add(R.id.content, tripListFragment, TripListFragment.TAG)
                .addToBackStack(TripListFragment.TAG)
                .commit();
    }

    /**
     * With trips present, it asks the view model to share; the resulting intent arrives through
     * shareIntent while resumed. Otherwise it shows a dialog with a single OK button.
     */
    public void exportOrWarn() {
        if (hasTrips) {
            viewModel.shareExport();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.trip_no_trips_to_export)
                    .setPositiveButton(R.string.button_ok, TripsExportFragment::onExportWarningOk)
                    .create();
            dialog.show();
        }
    }

    private static void onExportWarningOk(DialogInterface dialog, int which) {
        // The dialog closes itself; nothing else to do.
    }

    private void startExportIntent(Intent exportIntent) {
        // This request code must match the check in onActivityResult.
        startActivityForResult(exportIntent, 11);
    }

    private void onExportWriteFailed(Throwable error) {
        // A write failure is only logged; the user sees no message.
        logging.Logger.e(error, "Could not write the export");
    }

    private void openExportedFile(Uri fileUri) {
        // The MIME type is looked up through the content resolver and passed along so the document
        // opens with a matching type.
        String type = requireContext().getContentResolver().getType(fileUri);
        DocumentIntentFactory.openDocument(getContext(), fileUri, type);
    }

    private void logExport(Uri fileUri) {
        // The event label joins the lowercase category and format names with '|'. For example,
        // enum names CAT and FMT give "cat|fmt".
        analyticsTracker.trackEvent(AnalyticsTracker.Screen.DRIVERS_LOG,
                "export log",
                viewModel.getCategory().name().toLowerCase(Locale.ROOT)
                        + '|'
                        + viewModel.getFormat().name().toLowerCase(Locale.ROOT),
                getTrackingPath());
        ratingManager.trackEssentialEvent();
    }

    private void setHasTrips(boolean write) {
        hasTrips = write;
    }

    private static Boolean isPositive(Integer integer) {
        return integer > 0;
    }

    public String getTrackingPath() {
        return "driver/trip/export";
    }
}
