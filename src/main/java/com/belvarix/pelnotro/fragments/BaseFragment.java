/*
 * Common fragment base that ties a connectivity helper to the resume/pause cycle and defers work
 * until the fragment is resumed. onResume subscribes the helper when supportsConnectivityStatus is
 * true and then drains the queued runnables. onPause disposes the helper under the same test, so a
 * subclass that overrides supportsConnectivityStatus to return true gets status handling only
 * while resumed.
 */
package com.belvarix.pelnotro.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvarix.pelnotro.AggregatorEntryPoint;
import com.belvarix.pelnotro.utils.InternetConnectionHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import injection.InjectorComponent;

public abstract class BaseFragment extends Fragment implements InternetConnectionHelper.SnackbarHost {

    /**
     * Injected with the subclass; used only while supportsConnectivityStatus returns true.
     */
    @Inject
    InternetConnectionHelper internetConnectionHelper;

    /**
     * Work queued by runWhenVisible; the list is emptied each time it is drained.
     */
    private List<Runnable> invokeWhenVisibleRunnables = new ArrayList<>();

    private void invokeAwaitingRunnables() {
        for (Runnable runnable : invokeWhenVisibleRunnables) {
            runnable.run();
        }
        invokeWhenVisibleRunnables.clear();
    }

    protected AggregatorEntryPoint getInjector(){
        return InjectorComponent.get(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (supportsConnectivityStatus()) {
            internetConnectionHelper.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (supportsConnectivityStatus()) {
            internetConnectionHelper.subscribe(this);
        }
        invokeAwaitingRunnables();
    }

    @Override
    public boolean supportsConnectivityStatus() {
        return false;
    }

    @Override
    public View getViewForSnackbar() {
        // Needs an attached activity; returns the first child of its content frame as the snackbar
        // anchor.
        ViewGroup contentView = getActivity().findViewById(android.R.id.content);
        return contentView.getChildAt(0);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public boolean shouldShowConnectivityStatus() {
        return supportsConnectivityStatus();
    }

    /**
     * Queues the task and runs it right away if the fragment is already resumed, otherwise at the
     * next onResume. Tasks run in the order they were queued.
     */
    protected void runWhenVisible(Runnable runnable) {
        invokeWhenVisibleRunnables.add(runnable);
        if (isResumed()) {
            invokeAwaitingRunnables();
        }
    }
}
