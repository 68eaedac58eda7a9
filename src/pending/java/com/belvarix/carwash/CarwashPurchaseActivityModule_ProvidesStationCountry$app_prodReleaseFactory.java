/*
 * Supplies the station country as a String that the module reads from the purchase activity. The
 * activity is fetched on each get() call, and the String is null-checked before it is returned.
 * Its type matches the country input of the OnCwsConsumeConfirmedAction factory.
 */
package com.belvarix.carwash;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_ProvidesStationCountry$app_prodReleaseFactory implements Factory<String> {
    private final CarwashPurchaseActivityModule module;

    private final Provider<CarwashPurchaseActivity> activityProvider;

    public CarwashPurchaseActivityModule_ProvidesStationCountry$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public String get() {
        return providesStationCountry$app_prodRelease(module, activityProvider.get());
    }

    public static CarwashPurchaseActivityModule_ProvidesStationCountry$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        return new CarwashPurchaseActivityModule_ProvidesStationCountry$app_prodReleaseFactory(module, activityProvider);
    }

    public static String providesStationCountry$app_prodRelease(
        CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity) {
        // A null country from the module raises a NullPointerException here, so consumers of this
        // factory never receive null.
        return Preconditions.checkNotNullFromProvides(instance.providesStationCountry$app_prodRelease(activity));
    }
}
