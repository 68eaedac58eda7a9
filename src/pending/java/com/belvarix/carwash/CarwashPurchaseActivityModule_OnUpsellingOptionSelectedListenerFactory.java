/*
 * Provides an OnUpsellingOptionSelectedListener that the module builds from the purchase activity.
 * Unlike most sibling factories, both the static helper and the module method use the bare name
 * onUpsellingOptionSelectedListener, without the $app_prodRelease suffix.
 */
package com.belvarix.carwash;

import com.belvarix.feature.cwc.ui.upselling.options.OnUpsellingOptionSelectedListener;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_OnUpsellingOptionSelectedListenerFactory implements Factory<OnUpsellingOptionSelectedListener> {
    private final CarwashPurchaseActivityModule module;

    private final Provider<CarwashPurchaseActivity> activityProvider;

    public CarwashPurchaseActivityModule_OnUpsellingOptionSelectedListenerFactory(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public OnUpsellingOptionSelectedListener get() {
        // The activity is resolved fresh on each call, and no listener is cached.
        return onUpsellingOptionSelectedListener(module, activityProvider.get());
    }

    public static CarwashPurchaseActivityModule_OnUpsellingOptionSelectedListenerFactory create(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        return new CarwashPurchaseActivityModule_OnUpsellingOptionSelectedListenerFactory(module, activityProvider);
    }

    public static OnUpsellingOptionSelectedListener onUpsellingOptionSelectedListener(
        CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(instance.onUpsellingOptionSelectedListener(activity));
    }
}
