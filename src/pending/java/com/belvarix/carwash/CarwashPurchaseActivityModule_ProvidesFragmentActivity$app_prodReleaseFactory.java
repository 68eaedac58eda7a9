/*
 * Exposes the purchase activity under the FragmentActivity type by passing it through the module's
 * providesFragmentActivity$app_prodRelease. FragmentActivity is the input type of the Locale,
 * LaunchOffers and program-picker use case factories, so consumers typed to that base activity
 * class can be served from here.
 */
package com.belvarix.carwash;

import androidx.fragment.app.FragmentActivity;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_ProvidesFragmentActivity$app_prodReleaseFactory implements Factory<FragmentActivity> {
    private final CarwashPurchaseActivityModule module;

    private final Provider<CarwashPurchaseActivity> activityProvider;

    public CarwashPurchaseActivityModule_ProvidesFragmentActivity$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public FragmentActivity get() {
        // Fetches the activity on every call; nothing is held between calls.
        return providesFragmentActivity$app_prodRelease(module, activityProvider.get());
  }

    public static CarwashPurchaseActivityModule_ProvidesFragmentActivity$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        return new CarwashPurchaseActivityModule_ProvidesFragmentActivity$app_prodReleaseFactory(module, activityProvider);
    }

    public static FragmentActivity providesFragmentActivity$app_prodRelease(
        CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity) {
        // A null from the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.providesFragmentActivity$app_prodRelease(activity));
  }
}
