/*
 * Provides LaunchOffers from a FragmentActivity through the module's launchOffers$app_prodRelease.
 * The activity is read from its provider every time get() runs, and the module's answer is
 * null-checked and returned without being cached.
 */
package com.belvarix.carwash;

import androidx.fragment.app.FragmentActivity;

import com.belvarix.feature.cwc.ui.commons.LaunchOffers;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_LaunchOffers$app_prodReleaseFactory implements Factory<LaunchOffers> {
    private final CarwashPurchaseActivityModule module;

    /**
     * Asks for the FragmentActivity type, so it depends on whichever binding exposes the activity
     * under that type.
     */
    private final Provider<FragmentActivity> activityProvider;

    public CarwashPurchaseActivityModule_LaunchOffers$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module, Provider<FragmentActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public LaunchOffers get() {
        return launchOffers$app_prodRelease(module, activityProvider.get());
    }

    public static CarwashPurchaseActivityModule_LaunchOffers$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<FragmentActivity> activityProvider) {
        return new CarwashPurchaseActivityModule_LaunchOffers$app_prodReleaseFactory(module, activityProvider);
    }

    public static LaunchOffers launchOffers$app_prodRelease(
        CarwashPurchaseActivityModule instance, FragmentActivity activity) {
        // A null module result surfaces here as a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.launchOffers$app_prodRelease(activity));
    }
}
