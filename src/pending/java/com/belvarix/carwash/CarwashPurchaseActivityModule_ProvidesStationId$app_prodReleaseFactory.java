/*
 * Supplies the station id, which the module reads from the purchase activity, as a boxed Long.
 * Unlike the sibling factories, no null check is made.
 */
package com.belvarix.carwash;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CarwashPurchaseActivityModule_ProvidesStationId$app_prodReleaseFactory implements Factory<Long> {
    private final CarwashPurchaseActivityModule module;

    private final Provider<CarwashPurchaseActivity> activityProvider;

    public CarwashPurchaseActivityModule_ProvidesStationId$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public Long get() {
        // The primitive long returned by the helper is autoboxed to Long here, so get() cannot
        // return null.
        return providesStationId$app_prodRelease(module, activityProvider.get());
    }

    public static CarwashPurchaseActivityModule_ProvidesStationId$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        return new CarwashPurchaseActivityModule_ProvidesStationId$app_prodReleaseFactory(module, activityProvider);
    }

    /**
     * Returns a primitive, so there is nothing to null-check; the module's value is passed back
     * unchanged.
     */
    public static long providesStationId$app_prodRelease(
        CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity) {
        return instance.providesStationId$app_prodRelease(activity);
    }
}
