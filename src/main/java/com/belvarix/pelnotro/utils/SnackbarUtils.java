/*
 * Static factories for snackbars on a given view: make gives a long-lasting message from a string
 * resource, makeConnectivitySnackbar an indefinite one with the no-connection text, and isShown
 * checks any snackbar without a null check first.
 */
package com.belvarix.pelnotro.utils;

import android.view.View;

import androidx.annotation.StringRes;

import com.dorronex.android.R;
import com.google.android.material.snackbar.Snackbar;

import connectivity.ConnectivityProvider;

/**
 * Builds the app's snackbars: plain messages and the connectivity status, which stays until it is
 * dismissed.
 */
public final class SnackbarUtils {

    private SnackbarUtils() {
    }

    public static Snackbar make(View view, @StringRes int message) {
        return Snackbar.make(view, message, Snackbar.LENGTH_LONG);
    }

    public static boolean isShown(Snackbar snackbar) {
        return snackbar != null && snackbar.isShown();
    }

    public static Snackbar makeConnectivitySnackbar(View view, ConnectivityProvider connectivity) {
        return Snackbar.make(view, R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
    }
}
