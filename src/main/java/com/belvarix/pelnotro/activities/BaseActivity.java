/*
 * Is the common base of the app's screens. Its fields are not injected here: each subclass injects
 * itself, through getInjector or its own injection, before they are used. The connectivity
 * snackbar subscription starts in onResume and ends in onPause, and only on screens that override
 * supportsConnectivityStatus to return true.
 */
package com.belvarix.pelnotro.activities;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.belvarix.pelnotro.AggregatorEntryPoint;
import com.belvarix.pelnotro.managers.RatingManager;
import com.belvarix.pelnotro.utils.InternetConnectionHelper;

import javax.inject.Inject;

import injection.InjectorComponent;

/**
 * Base of the app's screens: gives them the Dagger entry point, the rating manager and the
 * connectivity snackbar, which screens that support the connectivity status show while offline.
 */
public abstract class BaseActivity extends AppCompatActivity implements InternetConnectionHelper.SnackbarHost {

    /**
     * Filled only when the subclass injects itself, and null before that.
     */
    @Inject
    protected RatingManager ratingManager;

    @Inject
    protected InternetConnectionHelper internetConnectionHelper;

    protected AggregatorEntryPoint getInjector() {
        return InjectorComponent.get(this);
    }

    /**
     * Pairs with the subscribe in onResume, so the connectivity subscription lives only while the
     * screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (supportsConnectivityStatus()) {
            internetConnectionHelper.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (supportsConnectivityStatus()) {
            internetConnectionHelper.subscribe(this);
        }
    }

    /**
     * Shows the "service temporarily unavailable" snackbar, unless the connectivity snackbar is
     * already shown.
     */
    public void showServerErrorSnackbarIfNecessary() {
        // Relies on internetConnectionHelper having been injected; it does not check
        // supportsConnectivityStatus.
        internetConnectionHelper.showUnavailable(this);
    }

    /**
     * False by default, so a screen shows no connectivity status unless it overrides this method.
     */
    @Override
    public boolean supportsConnectivityStatus() {
        return false;
    }

    @Override
    public boolean shouldShowConnectivityStatus() {
        return supportsConnectivityStatus();
    }

    /**
     * Anchors snackbars on the first child of the content frame, which is the root of the layout
     * set by setContentView; before that there is no child and the result is null.
     */
    @Override
    public View getViewForSnackbar() {
        ViewGroup contentView = findViewById(android.R.id.content);
        return contentView.getChildAt(0);
    }
}
