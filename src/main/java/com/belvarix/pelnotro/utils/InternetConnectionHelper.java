package com.belvarix.pelnotro.utils;

import android.view.View;

import connectivity.ConnectivityProvider;

import com.dorronex.android.R;
import com.google.android.material.snackbar.Snackbar;

import rx.Subscription;
import schedulers.AppSchedulers;

/**
 * Utils for showing/hiding snackbar with internet connection status.
 */
public class InternetConnectionHelper {

    private ConnectivityProvider connectivity;
    private Snackbar snackbar;
    private Subscription subscription;

    public InternetConnectionHelper(ConnectivityProvider connectivity) {
        this.connectivity = connectivity;
    }

    /**
     * Subscribes to connectivity changes and shows the connectivity snackbar.
     *
     * @param snackbarHost container which will used as a view for the snackbar
     */
    public void subscribe(SnackbarHost snackbarHost) {
        // Hosts that do not support the status are never subscribed, so the subscription stays
        // null and dispose only checks the snackbar.
        if (!snackbarHost.supportsConnectivityStatus()) {
            return;
        }
        // Each emission is mapped to whether the snackbar is wanted, then delivered on the main
        // thread because the snackbar touches views.
        subscription = connectivity.observeConnectivity()
                .filter(isConnected -> shouldShow(snackbarHost, isConnected))
                .observeOn(AppSchedulers.mainThread())
                .subscribe(shouldShow -> showConnectivitySnackbar(snackbarHost, shouldShow));
    }

    /**
     * Shows "Service temporarily unavailable" snackbar.
     * Do nothing when connectivity snackbar is already shown.
     *
     * @param snackbarHost container which will used as a view for the snackbar
     */
    public void showUnavailable(SnackbarHost snackbarHost) {
        showUnavailableSnackbar(snackbarHost.getViewForSnackbar());
    }

    /**
     * Unsubscribes from connectivity changes and dismisses the connectivity snackbar.
     */
    public void dispose() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Only the last created snackbar is tracked; earlier ones are not dismissed here.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    private static Boolean shouldShow(SnackbarHost snackbarHost, Boolean isConnected) {
        // Shown only while disconnected and while the host currently wants the status; isConnected
        // must be non-null or unboxing throws.
        return snackbarHost.shouldShowConnectivityStatus() && !isConnected;
    }

    /**
     * The shouldShow value is not consulted here: every emission builds and shows a new
     * connectivity snackbar, replacing the previous reference.
     */
    private void showConnectivitySnackbar(SnackbarHost snackbarHost, Boolean shouldShow) {
        snackbar = SnackbarUtils.makeConnectivitySnackbar(snackbarHost.getViewForSnackbar(), this.connectivity);
        snackbar.show();
    }

    public void showUnavailableSnackbar(View view) {
        // The unavailable message is suppressed while the connectivity snackbar is visible, so the
        // two never stack.
        if (!SnackbarUtils.isShown(snackbar)) {
            SnackbarUtils.make(view, R.string.service_temporarily_unavailable).show();
        }
    }

    /**
     * Snackbar host should return view used for building snackbar, and return true when
     * {@link #supportsConnectivityStatus()} when it should accept connectivity status snackbar.
     */
    public interface SnackbarHost {

        View getViewForSnackbar();

        /**
         * False, when screen doesn't care about internet connectivity.
         *
         * @return when this host supports connectivity snackbar.
         */
        boolean supportsConnectivityStatus();

        /**
         * False, when connectivity snackbar should be hidden while there is no internet connectivity.
         *
         * @return when connectivity snackbar is required at the moment.
         */
        boolean shouldShowConnectivityStatus();
    }
}
